/*
 * Serializable banner entry with url, type, effective and invalid date strings, page, target and
 * name.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class BannerModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String url;
    public String type;
    public String effectiveDate;
    public String invalidDate;
    public String page;
    public String target;
    public String name;
}
