/*
 * Serializable job entry; id is a Long, so it can be null.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class JobModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public Long id;
    public String name;
}
