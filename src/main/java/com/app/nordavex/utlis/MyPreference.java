/*
 * A lazily made singleton over one private SharedPreferences file, opened with the context from
 * MyApplication, so getInstance must not run before MyApplication.onCreate. Token, password and
 * order contact are stored as strings through put and get. The user id is an int that reads 0 when
 * missing. The user profile is stored as Gson JSON and parsed back on each read.
 */
package com.app.nordavex.utlis;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.nordavex.MyApplication;
import com.app.nordavex.model.UserModel;
import com.google.gson.Gson;

/**
 * The login state and order contact details, kept in SharedPreferences. String getters give ""
 * when nothing is stored.
 */
public class MyPreference {

	private static final String NAME = "nordavex_preference";
	private static final String TOKEN = "token";
	private static final String USER_ID = "user_id";
	private static final String USER_PASSWORD = "user_password";
	private static final String USER_INFO = "user_info";
	private static final String ORDER_USER_NAME = "order_user_name";
	private static final String ORDER_USER_TEL = "order_user_tel";

	private static MyPreference instance;
	private final SharedPreferences preferences;

	private MyPreference(Context context) {
		// MODE_PRIVATE limits the file to this app.
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so two threads calling at the same time cannot make two instances.
	 */
	public static synchronized MyPreference getInstance() {
		if (instance == null) {
			instance = new MyPreference(MyApplication.getContext());
		}
		return instance;
	}

	private void put(String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// get right after sees the new value.
		preferences.edit().putString(key, value).apply();
	}

	private String get(String key) {
		return preferences.getString(key, "");
	}

	public void storeToken(String token) {
		put(TOKEN, token);
	}

	public String getToken() {
		return get(TOKEN);
	}

	public void storeUserId(int userId) {
		preferences.edit().putInt(USER_ID, userId).apply();
	}

	public int getUserId() {
		// 0 means no user id has been stored.
		return preferences.getInt(USER_ID, 0);
	}

	public void storeUserPassword(String password) {
		put(USER_PASSWORD, password);
	}

	public void storeUserInfo(UserModel userModel) {
		// A null user is saved as an empty string, which getUserInfo reads back as null.
		put(USER_INFO, userModel == null ? "" : new Gson().toJson(userModel));
	}

	/** The stored user, or null when none is stored. */
	public UserModel getUserInfo() {
		String json = get(USER_INFO);
		if (json.length() == 0) {
			return null;
		}
		try {
			// Malformed JSON throws, and the catch below turns it into null.
			return new Gson().fromJson(json, UserModel.class);
		} catch (Exception e) {
			return null;
		}
	}

	public void storeOrderUserName(String name) {
		put(ORDER_USER_NAME, name);
	}

	public String getOrderUserName() {
		return get(ORDER_USER_NAME);
	}

	public void storeOrderUserTel(String tel) {
		put(ORDER_USER_TEL, tel);
	}

	public String getOrderUserTel() {
		return get(ORDER_USER_TEL);
	}
}
