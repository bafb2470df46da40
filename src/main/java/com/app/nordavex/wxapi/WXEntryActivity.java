/*
 * Subclass of WXCallbackActivity that adds nothing; all handling is inherited.
 */
package com.app.nordavex.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends  WXCallbackActivity{
}
