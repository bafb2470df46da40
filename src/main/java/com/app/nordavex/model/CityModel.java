/*
 * Serializable city entry with id, name, pyChar, code, and totalCount kept as a string.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class CityModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String name;
    public String pyChar;
    public String code;
    public String totalCount;
}
