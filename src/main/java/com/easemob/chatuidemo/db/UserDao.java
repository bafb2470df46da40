package com.easemob.chatuidemo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The saved contacts, as JSON in SharedPreferences, keyed by user name. */
public class UserDao {
	private static final String KEY = "contacts";
	private final SharedPreferences prefs;

	public UserDao(Context context) {
		prefs = context.getSharedPreferences("chat_contacts", Context.MODE_PRIVATE);
	}

	/** Adds the users, replacing saved ones with the same user name. */
	public void saveContactList(List<User> users) {
		Map<String, User> all = getContactList();
		for (User u : users) {
			if (u.getUsername() != null) {
				all.put(u.getUsername(), u);
			}
		}
		prefs.edit().putString(KEY, new Gson().toJson(all)).commit();
	}

	public Map<String, User> getContactList() {
		String json = prefs.getString(KEY, null);
		if (json == null) {
			return new LinkedHashMap<String, User>();
		}
		return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, User>>() {}.getType());
	}
}
