/*
 * Serializable dated plan for a course, with a float price and memo.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class PlansDataTimeModel implements Serializable {
    public int id;
    public String planDate;
    public int golfcourseId;
    public float price;
    public String memo;
}
