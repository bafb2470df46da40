/*
 * Banner record with the same fields as BannerModel; without serialVersionUID, Java computes one
 * from the class.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class IndexBannerModel implements Serializable {
    public int id;
    public String url;
    public String type;
    public String effectiveDate;
    public String invalidDate;
    public String page;
    public String target;
    public String name;
}
