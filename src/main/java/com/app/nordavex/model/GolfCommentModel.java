package com.app.nordavex.model;

import java.io.Serializable;

/**
 * Ratings facility, score and service are ints, while lawn and design are Strings.
 */
public class GolfCommentModel implements Serializable {
    public String playDate;// 日期
    public int facility;// 设施
    public int score;// 得分
    public String lawn;// 草坪
    public String design;// 风格
    public int id;// 主键id
    public String userImage;// 用户图片
    public int service;// 服务
    public String comment;// 评论内容
}
