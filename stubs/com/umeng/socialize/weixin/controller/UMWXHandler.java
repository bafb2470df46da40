// Stand-in for the Umeng share SDK's UMWXHandler: registers WeChat (or, with setToCircle(true),
// WeChat moments) as a share platform; the registered platforms are kept in ADDED.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class UMWXHandler {
    public static final Set<SHARE_MEDIA> ADDED = Collections.synchronizedSet(EnumSet.noneOf(SHARE_MEDIA.class));

    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void addToSocialSDK() {
        ADDED.add(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
    }
}
