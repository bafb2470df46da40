/*
 * Serializable profile bundle: a UserInfo base record, course and nickname text, lists of
 * Authentication entries and InterestModel interests, and a ReservationInfo. SearchConditionModel
 * also uses UserInfo for its own userInfo.
 */
package com.app.nordavex.model;

import java.io.Serializable;
import java.util.List;

public class UserModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public UserInfo baseInfo;
    public String golfcourse;
    public String nikeName;
    public List<Authentication> member;
    public List<InterestModel> interest;
    public ReservationInfo reservationInfo;

    /**
     * Reservation summary; count is an Integer, so it can hold null, unlike an int.
     */
    public static class ReservationInfo implements Serializable {
        public String reservationId;
        public String reservationGolfcourse;
        public String dateTime;
        public Integer count;
    }

    /**
     * Flat user record; flags like isVip, isMember, acceptSearch and acceptOrder are strings,
     * while id and point are ints that default to 0.
     */
    public static class UserInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;// 会员名字
        public String title;// 会员title
        public String photo;// 个人头像
        public String userId;// 用户id
        public String coachStatus;//是否有球童
        public String sex;// 性别
        public String isVip;// 是否是小果领
        public String age;// 年龄
        public String jobId;// 工作ID
        public String jobName;
        public String isMember;//是否是高级会员
        public String address;// 地址
        public String usga;// 实力
        public String mobile;// 手机号码
        public String deviceToken;// 设备token
        public String appVer;//app 版本
        public String registrationId;// 注册id
        public int id;
        public String background;
        public String inviteCode;// 邀请码
        public String acceptSearch;// 接收预约
        public String acceptOrder;// 接收订单
        public String isAccompany;// 是否带人跑的订单
        public int point;// 积分
        /**
         * Typed as IndustryModel, separate from the jobId and jobName strings above.
         */
        public IndustryModel job;
    }

    /**
     * Entry type of the member list above.
     */
    public static class Authentication implements Serializable {
        private static final long serialVersionUID = 1L;
        public int id;
        public String category;// 门店名称
        public String image;// 认证图片地址
        public String type;// 认证类型
    }

}
