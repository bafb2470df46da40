/*
 * Serializable golf course record: location, name, category, price, phone, logo, an integer score,
 * and course facts such as designers, area and grass types. Most values are strings, so numbers
 * like price are not parsed.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class GolfModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String cityId;
    public String address;
    public String name;
    public String category;
    public String price;
    public String type;
    public String createTime;
    public String modifyTime;
    public String telphone;
    public String logo;
    public int score;
    public String designers;
    public String since;
    public String cue;
    public String cave;
    public String area;
    public String fairwayLength;
    public String fairwayGrass;
    public String greenGrass;
}
