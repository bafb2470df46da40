/*
 * Caches the app's package name, version code and version name in static fields, reading them from
 * the application context on first use. A cached value is reused only once it is set, so a version
 * code of zero or an empty name triggers a fresh lookup on the next call.
 */
package com.app.nordavex.utlis;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.app.nordavex.MyApplication;

public class AppUtlis {

	private static int versionCode;
	private static String versionName;
	private static String packageName;
	
	public static String getPackageName(){
		if(!TextUtils.isEmpty(packageName)){
			return packageName;
		}else {
			packageName = MyApplication.getContext().getPackageName();
			return packageName;
		}
	}
	
	public static int getAppVersionCode() {
		if (versionCode > 0) {
			return versionCode;
		}

		String pkName = MyApplication.getContext().getPackageName();
		try {
			// If the lookup fails, the field stays 0 and the next call tries again.
			versionCode = MyApplication.getContext().getPackageManager()
					.getPackageInfo(pkName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	public static String getAppVersionName() {
		if (!TextUtils.isEmpty(versionName)) {
			return versionName;
		}

		String pkName = MyApplication.getContext().getPackageName();
		try {
			versionName = MyApplication.getContext().getPackageManager()
					.getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}
}
