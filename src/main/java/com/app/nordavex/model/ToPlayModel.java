/*
 * Serializable record with user id, course type, fee, fee currency, fee unit and remark.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class ToPlayModel implements Serializable {
    public int id;
    public String userId;
    public String golfcourseType;
    public String fee;
    public String feeCurrency;
    public String feeUnit;
    public String remark;
}
