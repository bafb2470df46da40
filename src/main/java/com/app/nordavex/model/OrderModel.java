/*
 * Serializable order record: course and reserved-user details, date, status with its text, tips,
 * companion count, contact fields, customer and comment arrays, and several nested user records.
 * status holds one of the STATUS_ codes, which OrderAdapter maps to row icons, while statusDesc
 * and typeName carry the text that OrderAdapter shows.
 */
package com.app.nordavex.model;

import java.io.Serializable;
import java.util.List;

public class OrderModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Status codes 1 to 4; the int status field defaults to 0, which matches none of them.
     */
    public static final int STATUS_APPLY = 1;// 申请中
    public static final int STATUS_APPLY_SUCCESS = 2;// 申请成功
    public static final int STATUS_ONGOING = 3;// 进行中
    public static final int STATUS_COMMPLETE = 4;// 已完成

    public int id;
    public String type;// 球场类型
    public String courceName;// 球场名
    /**
     * An int, unlike the string price in GolfModel, so fractional amounts cannot be stored.
     */
    public int price; // 球场费（单位人民币元）
    public String golfcourseId; // 球场id
    public String golfcourseName; // 球场名称
    public String reserveUserId; // 被预约人id
    public String reserveUserNick;// 被预约人昵称
    public String reserveUserAge;// 年龄
    public String reserveUserImage;// 被预约人头像
    public String reserveUserJobId;// 被预约人工作ID
    public String reserveUserJobName;// 被预约人工作名称
    public String memberGolfcourseId;// 会员所属球场ID
    public String memberGolfcourseName;// 会员所属球场名称
    public String reserveDate;
    public int status;
    public String statusDesc;
    public String typeName;
    public String tip;// 提示文字
    public String remarks;
    public String serviceTip;
    public int customerNums;// 同伴数
    public String ordersUser;
    public String ordersUserTelephone;
    public String telphone;//会员电话
    public boolean hasCommented;//下方是否显示评论按钮
    /**
     * Plain string arrays, null unless filled.
     */
    public String[] customers;
    public String[] orderComments;
    public OrderModelUserInfo userInfo;// 订单用户信息
    public OrderModelUserInfo orderUserInfo;//订单用户信息。
    public OrderModelUserInfo acceptOrderUserInfo; // 接单用户信息
    public GolfModel courceInfo;//球场信息
    public List<GolfImageModel> courseImagesInfo;// 球场图片信息
    public List<Comment> comments;// 评论
    public List<OrderModelUserInfo> orderCommentUsers;//订单评论用户
    public String contact;

    /**
     * Shared user record type for userInfo, orderUserInfo, acceptOrderUserInfo, Comment and
     * orderCommentUsers.
     */
    public static class OrderModelUserInfo implements Serializable {
        public int userId;
        public String photoImage;// 头像
        public String memberImage; // 会员图片
        public String nickName;// 昵称
        public String sex;// 性别
        public String age;// 年龄
        public String usga;// 等级
        public String mobile;
        public List<JobModel> jobs;// 技能
    }

    /**
     * Pairs one comment text with the commenter's user record.
     */
    public static class Comment implements Serializable {
        public String comment;// 评论
        public OrderModelUserInfo userInfo;// 订单用户信息
    }
}
