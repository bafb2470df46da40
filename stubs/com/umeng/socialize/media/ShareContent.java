// Stand-in for the Umeng share SDK's share content base: text, title, link and image of one share.
package com.umeng.socialize.media;

public class ShareContent {
    private String shareContent, title, targetUrl;
    private UMImage shareImage;

    public void setShareContent(String shareContent) { this.shareContent = shareContent; }
    public String getShareContent() { return shareContent; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    public String getTargetUrl() { return targetUrl; }
    public void setShareImage(UMImage shareImage) { this.shareImage = shareImage; }
    public UMImage getShareImage() { return shareImage; }
}
