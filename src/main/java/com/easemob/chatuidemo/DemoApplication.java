package com.easemob.chatuidemo;

import android.app.Application;
import android.content.SharedPreferences;

import com.easemob.chat.EMChatManager;

/**
 * The chat part's application object (the app's MyApplication extends it). It keeps the chat
 * login and logs that user back in when the process starts.
 */
public class DemoApplication extends Application {

	private static DemoApplication instance;

	public static DemoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		new DemoHXSDKHelper();
		String user = prefs().getString("username", null);
		if (user != null) {
			EMChatManager.getInstance().login(user, prefs().getString("password", ""), null);
		}
	}

	private SharedPreferences prefs() {
		return getSharedPreferences("chat_login", MODE_PRIVATE);
	}

	/** null forgets it. */
	public void setUserName(String username) {
		prefs().edit().putString("username", username).commit();
	}

	public void setPassword(String password) {
		prefs().edit().putString("password", password).commit();
	}
}
