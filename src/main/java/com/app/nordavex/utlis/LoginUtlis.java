/*
 * Reads the logged-in user's id, token and stored profile from the MyPreference singleton and
 * keeps no state of its own.
 */
package com.app.nordavex.utlis;

import com.app.nordavex.model.UserModel;

public class LoginUtlis {

	public static int getUserId() {
		return MyPreference.getInstance().getUserId();
	}
	
	public static String getUserToken(){
		return MyPreference.getInstance().getToken();
	}
	
	public static UserModel getUserInfo(){
		return MyPreference.getInstance().getUserInfo();
	}
}
