/*
 * Shows short toasts using the application context, so they need no activity. The int overload
 * looks up a string resource first.
 */
package com.app.nordavex.utlis;

import android.widget.Toast;

import com.app.nordavex.MyApplication;

public class MyToast {

	public static void show(String msg) {
		Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT)
				.show();
	}
	
	public static void show(int resId){
		Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}
}
