package com.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/** Stand-in for the Easemob demo library's HXSDKHelper: the app's one chat helper, registered when made. */
public abstract class HXSDKHelper {
	private static HXSDKHelper me;

	protected HXSDKHelper() {
		me = this;
	}

	/** The helper made last, or null before one is made. */
	public static HXSDKHelper getInstance() {
		return me;
	}

	/** Logs the chat user out; the callback (may be null) gets onSuccess. */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
