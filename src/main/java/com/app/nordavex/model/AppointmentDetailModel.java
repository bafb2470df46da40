/*
 * Serializable appointment detail: peoples, play date, course, bet, memo, pay method, one user
 * record, a joined flag, a chat group id, and lists of joined users and comment users.
 */
package com.app.nordavex.model;

import java.io.Serializable;
import java.util.List;

public class AppointmentDetailModel implements Serializable {
    public Integer id;
    public Integer peoples;
    public String playDate;
    public String courceName;
    public String bet;
    public String memo;
    public String payMethod;
    public AppointmentUserModel userInfo;
    public boolean joined;

    public String chatGroupId;
    public List<AppointmentUserModel> joinedUserInfos;
    public List<AppointmentUserModel> myCommentUserInfos;

    /**
     * Nested user record reused by userInfo and both lists; it holds a single job and a jobs list.
     */
    public static class AppointmentUserModel implements Serializable {
        public Integer userId;
        public String memberImage;
        public String photoImage;
        public String nickName;
        public String age;
        public String sex;
        public String usga;
        public String memberShip;
        public JobModel job;
        public List<JobModel> jobs;
    }
}
