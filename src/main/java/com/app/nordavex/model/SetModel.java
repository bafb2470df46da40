/*
 * Two setting flags, acceptSearch and acceptOrder, kept as strings.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class SetModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String acceptSearch;
    public String acceptOrder;
}
