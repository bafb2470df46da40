/*
 * Serializable search filter: date, age level, course, city, fee with currency and unit, accompany
 * flag, memo and distance, all held as strings.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class SearchConditionModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;// 主键id
    /**
     * Starts as an empty UserInfo, not null.
     */
    public UserModel.UserInfo userInfo = new UserModel.UserInfo();
    public String isFaster;
    public String playDate;
    public String ageLevel;
    public String golfcourse;
    public String cityCode;
    public String fee;
    public String isAccompany;
    public String feeCurrency;// 货币
    public String feeUnit;// 单位
    public String memo;
    public String distance;
}
