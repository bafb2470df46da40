// Stand-in for the Umeng share SDK's UMSocialService: postShare records the set content in POSTS
// (nothing leaves the device) and reports onStart, then onComplete(media, 200, entity);
// a platform no UMWXHandler added gets code -1 and no record.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMSocialService {
    /** One shared post: target, title, text, link and image url (null when not set). */
    public static class Post {
        public final SHARE_MEDIA media;
        public final String title, text, url, image;

        Post(SHARE_MEDIA media, ShareContent c) {
            this.media = media;
            title = c == null ? null : c.getTitle();
            text = c == null ? null : c.getShareContent();
            url = c == null ? null : c.getTargetUrl();
            image = c == null || c.getShareImage() == null ? null : c.getShareImage().getImageUrl();
        }
    }

    /** Every post made, oldest first. */
    public static final List<Post> POSTS = Collections.synchronizedList(new ArrayList<Post>());

    private final SocializeEntity entity;
    private ShareContent media;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public void setShareMedia(ShareContent media) {
        this.media = media;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) listener.onStart();
        boolean ok = UMWXHandler.ADDED.contains(platform);
        if (ok) POSTS.add(new Post(platform, media));
        if (listener != null) listener.onComplete(platform, ok ? 200 : -1, entity);
    }
}
