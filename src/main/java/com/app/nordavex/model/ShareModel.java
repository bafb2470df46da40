/*
 * Serializable share content: title, body text, link url, image and a share type.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class ShareModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String url;
    public String image;

    public String type;// 分享类型
}
