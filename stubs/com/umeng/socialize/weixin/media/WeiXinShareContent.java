// Stand-in for the Umeng share SDK's WeiXinShareContent: content for a WeChat friend share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class WeiXinShareContent extends ShareContent {
}
