/*
 * Serializable points record: a string amount, rule id and rule text, memo, business id, creation
 * time and user.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class PointModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String point;
    public String pointRuleId;
    public String pointRule;
    public String memo;
    public int bizId;
    public String createTime;
    public String userId;
}
