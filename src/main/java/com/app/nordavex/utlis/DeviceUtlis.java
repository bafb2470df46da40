/*
 * Reads the phone line number and the SIM serial number from TelephonyManager and caches each in a
 * static field. It also reports the device model and the OS release from Build.
 */
package com.app.nordavex.utlis;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.app.nordavex.MyApplication;

public class DeviceUtlis {

	private static String telphone;
	private static String imei;

	public static String getTelphone() {
		// A null or empty result does not count as cached, so each call queries again until a
		// value comes back.
		if (!TextUtils.isEmpty(telphone)) {
			return telphone;
		} else {
			TelephonyManager tm = (TelephonyManager) MyApplication.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);

			telphone = tm.getLine1Number();

			return telphone;
		}
	}

	public static String getIMEI() {
		if (!TextUtils.isEmpty(imei)) {
			return imei;
		} else {
			TelephonyManager tm = (TelephonyManager) MyApplication.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);

			imei = tm.getSimSerialNumber();

			return imei;
		}
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
}
