/*
 * Screen for viewing and editing two fees, one for practice and one for accompany. onCreate loads
 * the user's fee settings as a list. Each entry's golfcourseType decides which field its fee goes
 * into. The next button posts the fields that are not empty and needs at least one of them filled.
 */
package com.app.nordavex.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.BaseArrayModel;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.model.ToPlayModel;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.volley.VolleyPostData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 陪打设置
 */
public class ToplaySettingActivity extends BaseActivity {

	private TextView court_name;
	private TextView toplay_pic;
	private TextView exercise_field;
	private TextView exercise_pic;
	private TextView next;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_play_setting);
		setupView();
		setTitle("会陪打设置");
		// The numeric user id becomes a string for the query parameter.
		loaddata(LoginUtlis.getUserId() + "");
	}

	private void setupView() {
		court_name = (TextView) findViewById(R.id.court_name);
		toplay_pic = (TextView) findViewById(R.id.toplay_pic);
		exercise_field = (TextView) findViewById(R.id.exercise_field);
		exercise_pic = (TextView) findViewById(R.id.exercise_pic);
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks only when both fee fields are blank after trimming; one filled field is
				// enough to upload.
				if (TextUtils.isEmpty(toplay_pic.getText().toString().trim())
						&& TextUtils.isEmpty(exercise_pic.getText().toString()
								.trim())) {
					MyToast.show("请输入陪打金额");
				} else {
					uploadData();
				}
			}
		});
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ToplaySettingActivity.class);
		context.startActivity(intent);
	}

	private void loaddata(String userId) {
		showLoadingDailog();
		String url = AppConfig.SERVER_ADDRESS + Content.GET_USER_GET_ACCOMPANYSET
				+ "?userId=" + userId;
		VolleyGetData.get(url, new GetDataListener() {
			@Override
			public void onSuccess(final String result) {
				Type type = new TypeToken<BaseArrayModel<ToPlayModel>>() {
				}.getType();
				BaseArrayModel<ToPlayModel> temp = new Gson().fromJson(result,
						type);

				// A null list is handled as a format error: the raw response is toasted and the
				// loading dialog is hidden.
				if (temp.result == null) {
					onError(GetDataListener.ERROR_FORMAT, result);
					return;
				}
				bindData(temp.result);
				hideLoadingDailog();
			}

			@Override
			public void onError(int statusCode, String msg) {
				MyToast.show(msg);
				hideLoadingDailog();
			}
		}, false);
	}

	private void bindData(List<ToPlayModel> result) {
		for (int i = 0; i < result.size(); i++) {
			// The two checks are independent, and entries of any other type are ignored. If a type
			// appears more than once, the later entry's fee overwrites the earlier one.
			if ("PRACTICE".equalsIgnoreCase(result.get(i).golfcourseType)) {// 练打
				bindPractice(result.get(i));
			}
			if ("ACCOMPANY".equalsIgnoreCase(result.get(i).golfcourseType)) {// 陪打
				bindAccompany(result.get(i));
			}
		}
	}

	private void uploadData() {
		String url = AppConfig.SERVER_ADDRESS + Content.POST_USER_SET_ACCOMPANY;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginUtlis.getUserId() + "");
		// toplay_pic is the field filled from PRACTICE entries, so it is sent as practiceFee.
		// exercise_pic comes from ACCOMPANY entries and is sent as accompanyFee. A blank field
		// leaves its key out of the form.
		if (!TextUtils.isEmpty(toplay_pic.getText().toString().trim()))
			map.put("practiceFee", toplay_pic.getText().toString().trim());
		if (!TextUtils.isEmpty(exercise_pic.getText().toString().trim()))
			map.put("accompanyFee", exercise_pic.getText().toString().trim());
		VolleyPostData.post(url, map, new GetDataListener() {
			@Override
			public void onSuccess(final String result) {
				try {
					Type type = new TypeToken<BaseModel<String>>() {
					}.getType();
					// The server's result string is shown as the toast. If parsing fails, nothing
					// is shown.
					BaseModel<String> temp = new Gson().fromJson(result, type);
					MyToast.show(temp.result);
				} catch (Exception e) {
				}
			}

			@Override
			public void onError(int statusCode, String msg) {
				MyToast.show(msg);
			}
		});
	}

	private void bindPractice(ToPlayModel playModel) {
		// The court name label is blanked; only the fee comes from the entry.
		court_name.setText("");
		toplay_pic.setText(playModel.fee);
	}

	private void bindAccompany(ToPlayModel playModel) {
		exercise_field.setText("");
		exercise_pic.setText(playModel.fee);
	}
}
