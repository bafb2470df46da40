/*
 * Static helpers for profile views and input checks: a URL scheme test, gender styling and labels
 * for TextViews, job label binding and mobile number validation. Gender codes are "M" and "F",
 * compared without regard to case. The styling helpers leave the view unchanged for empty or other
 * codes, while parseSex maps every value other than "M" to 女.
 */
package com.app.nordavex.utlis;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.nordavex.R;
import com.app.nordavex.model.JobModel;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utlis {

	/**
	 * Returns true if the parameter is a simple network address.
	 */
	public static boolean isNetWorkAddress(String address) {
		boolean isNetWork = false;
		if (address.length() >= 7) {
			if ("http://".equalsIgnoreCase(address.substring(0, 7))) {
				isNetWork = true;
			} else if (address.length() >= 6) {
				if ("ftp://".equalsIgnoreCase(address.substring(0, 6))) {
					isNetWork = true;
				}
			}
		}
		return isNetWork;
	}

	public static void setSexStyle(TextView textView, String sex,
			Context context) {
		if (TextUtils.isEmpty(sex)) {
			return;
		}

		if ("M".equalsIgnoreCase(sex)) {
			Drawable img_off = context.getResources().getDrawable(
					R.drawable.man_select);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first. The background selector also follows the gender.
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),
					img_off.getMinimumHeight());
			textView.setCompoundDrawables(img_off, null, null, null);
			textView.setBackgroundResource(R.drawable.check_man_selector);
		} else if ("F".equalsIgnoreCase(sex)) {
			Drawable img_off = context.getResources().getDrawable(
					R.drawable.woman_select);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),
					img_off.getMinimumHeight());
			textView.setCompoundDrawables(img_off, null, null, null);
			textView.setBackgroundResource(R.drawable.check_woman_selector);
		}
	}

	public static void setSexStyle(TextView textView, String sex,
			Context context, String age) {
		if (TextUtils.isEmpty(sex)) {
			return;
		}

		if ("M".equalsIgnoreCase(sex)) {
			Drawable img_off = context.getResources().getDrawable(
					R.drawable.man_select);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),
					img_off.getMinimumHeight());
			textView.setCompoundDrawables(img_off, null, null, null);
			textView.setBackgroundResource(R.drawable.check_man_selector);

			// The text becomes the gender label only when age is empty; otherwise the caller's age
			// text stays.
			if (TextUtils.isEmpty(age)) {
				textView.setText("男");
			}
		} else if ("F".equalsIgnoreCase(sex)) {
			Drawable img_off = context.getResources().getDrawable(
					R.drawable.woman_select);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),
					img_off.getMinimumHeight());
			textView.setCompoundDrawables(img_off, null, null, null);
			textView.setBackgroundResource(R.drawable.check_woman_selector);

			if (TextUtils.isEmpty(age)) {
				textView.setText("女");
			}
		}
	}

	/**
	 * Sets the same icons as setSexStyle but leaves the background and text unchanged.
	 */
	public static void setSex(TextView textView, String sex, Context context) {
		if (TextUtils.isEmpty(sex)) {
			return;
		}

		if ("M".equalsIgnoreCase(sex)) {
			Drawable img_off = context.getResources().getDrawable(
					R.drawable.man_select);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),
					img_off.getMinimumHeight());
			textView.setCompoundDrawables(img_off, null, null, null);
		} else if ("F".equalsIgnoreCase(sex)) {
			Drawable img_off = context.getResources().getDrawable(
					R.drawable.woman_select);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),
					img_off.getMinimumHeight());
			textView.setCompoundDrawables(img_off, null, null, null);
		}
	}

	public static String parseSex(String sex) {
		if ("M".equalsIgnoreCase(sex)) {
			return "男";
		} else {
			return "女";
		}
	}

	public static void setJob(TextView textView, List<JobModel> jobs) {
		// A null or empty list hides the view. Otherwise only the first job's name is shown, and
		// the view is made visible again.
		if (jobs == null || jobs.size() == 0) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(jobs.get(0).name);
		}
	}

	public static void setJob(TextView textView, JobModel job) {
		if (job == null) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(job.name);
		}
	}

	/**
	 * 判断手机号码是否合法
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts 11 digits starting with 13x, 15x other than 154, or 180 or 185 to 189, followed
		// by eight digits. "13812345678" matches and "15412345678" does not, and null throws.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
