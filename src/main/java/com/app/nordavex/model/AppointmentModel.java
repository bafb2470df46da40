/*
 * Serializable appointment listing: play date, city code, age level, fee with currency and unit,
 * memo, distance, the GolfModel course and a nested user record. Flags such as isFaster and
 * isAccompany, and the fee itself, are strings.
 */
package com.app.nordavex.model;

import java.io.Serializable;
import java.util.List;

public class AppointmentModel implements Serializable {
    public Integer id;
    public String isFaster;
    public String playDate;
    public String cityCode;
    public String ageLevel;
    public String isAccompany;
    public String fee;
    public String feeCurrency;
    public String feeUnit;
    public String memo;
    public String distance;
    public GolfModel golfcourse;
    public AppointmentModelUserInfo userInfo;

    /**
     * Nested user profile carrying both a single job and a jobs list.
     */
    public static class AppointmentModelUserInfo implements Serializable {
        public int userId;
        public String birthDay;
        public String mobile;
        public String jobId;
        public String nickName;
        public String photoImage;
        public String sex;
        public String isAccompany;
        public String isMember;
        public String coachStatus;
        public String memberImage;
        public String usga;
        public String age;
        public JobModel job;
        public List<JobModel> jobs;
    }
}
