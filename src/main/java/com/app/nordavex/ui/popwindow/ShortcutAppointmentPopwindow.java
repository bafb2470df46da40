/*
 * A full-width popup that dims the host activity while it is open and lets the user publish a
 * quick ball appointment. Its content has three panels, lin_one, lin_two and lin_three, and only
 * one is meant to be visible at a time. The click listener and the ball view's callback move
 * between panels: release opens the lin_two confirm step, cancel returns to lin_one, and
 * img_switch or tx_title open lin_three. lin_three holds an AppointmentBallView, whose switch
 * callback returns to lin_one. Confirm posts the request, and a successful post dismisses the
 * popup, which restores the window's opacity through the dismiss listener.
 */
package com.app.nordavex.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.model.StadiumArea;
import com.app.nordavex.ui.appointment.AppointmentBallView;
import com.app.nordavex.ui.appointment.AppointmentIndexFragment;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.volley.VolleyPostData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutAppointmentPopwindow extends PopupWindow {

	private View conentView;
	private Activity context;
	private View release;
	private LinearLayout lin_one;
	private LinearLayout lin_two;
	private LinearLayout lin_three;

	private ImageView confirm;
	private ImageView cancel;
	private ImageView img_switch;
	private View tx_title;

	private AppointmentBallView mAppointmentBallView;

	/**
	 * Called back by the embedded AppointmentBallView to leave the lin_three panel and return to
	 * the first panel.
	 */
	AppointmentBallView.AppointmentBallViewListener mAppointmentBallViewListener = new AppointmentBallView.AppointmentBallViewListener() {
		@Override
		public void swicth() {
			lin_three.setVisibility(View.GONE);
			lin_two.setVisibility(View.GONE);
			lin_one.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Takes an Activity rather than a Context because it reads display metrics from the activity's
	 * window manager and changes the activity's own window attributes.
	 */
	public ShortcutAppointmentPopwindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popwindow_shortcut_appointment,
				null);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.context = context;
		int w = dm.widthPixels;
		int h = dm.heightPixels;

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Focusable, outside-touchable and the non-null transparent background set below let a
		// touch outside the popup close it.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// The host window is dimmed here, at construction time, not when the popup is shown.
		// PoponDismissListener resets it to 1 when the popup closes.
		backgroundAlpha(0.7f, context);
		setOnDismissListener(new PoponDismissListener(context));
		this.setAnimationStyle(R.style.AnimationPreview);
		release = conentView.findViewById(R.id.release);
		lin_one = (LinearLayout) conentView.findViewById(R.id.lin_one);
		lin_two = (LinearLayout) conentView.findViewById(R.id.lin_two);
		lin_three = (LinearLayout) conentView.findViewById(R.id.lin_three);
		confirm = (ImageView) conentView.findViewById(R.id.confirm);
		cancel = (ImageView) conentView.findViewById(R.id.cancel);
		img_switch = (ImageView) conentView.findViewById(R.id.img_switch);
		tx_title = conentView.findViewById(R.id.tx_title);
		// The ball view is built in code and appended to lin_three. Its listener is wired first,
		// so its switch action can already return to lin_one.
		mAppointmentBallView = new AppointmentBallView(context);
		mAppointmentBallView.setAppointmentBallViewListener(mAppointmentBallViewListener);
		lin_three.addView(mAppointmentBallView);

		// All five clickable views share one listener, which dispatches on view id.
		release.setOnClickListener(myClickListener);
		confirm.setOnClickListener(myClickListener);
		cancel.setOnClickListener(myClickListener);
		img_switch.setOnClickListener(myClickListener);
		tx_title.setOnClickListener(myClickListener);
	}

	/**
	 * Builds the JSON body from the logged-in user id, the fixed flag isFaster "Y" and the city
	 * code. The city code is read from the static AppointmentIndexFragment.mCityModel, so that
	 * fragment must have set it before confirm is tapped.
	 */
	private void release() {
		String url = AppConfig.SERVER_ADDRESS
				+ Content.POST_RESERVE_PUBLISH;
		JSONObject json = new JSONObject();
		try {
			json.put("userId", LoginUtlis.getUserId());
			json.put("isFaster", "Y");
			json.put("cityCode", AppointmentIndexFragment.mCityModel.code);
			// On success the toast is shown and dismiss() fires the dismiss listener, which
			// restores the background alpha. On error only the server message is shown, and the
			// popup stays open on the confirm panel.
			VolleyPostData.post(url, json, new GetDataListener() {

				@Override
				public void onSuccess(String result) {
					MyToast.show("发布约球成功");
					dismiss();
				}

				@Override
				public void onError(int errorCode, String message) {
					MyToast.show(message);
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Shows only the ball-view panel, hiding both the first panel and the confirm panel.
	 */
	private void showAppointmentWindow() {
		lin_three.setVisibility(View.VISIBLE);
		lin_two.setVisibility(View.GONE);
		lin_one.setVisibility(View.GONE);
	}

	// 设置按钮监听
	View.OnClickListener myClickListener = new View.OnClickListener() {
		// Panel flow: release goes from lin_one to lin_two; cancel goes back to lin_one; confirm
		// sends the request without changing panels.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.release:
				lin_one.setVisibility(View.GONE);
				lin_two.setVisibility(View.VISIBLE);
				break;
			case R.id.confirm:
				release();
				break;
			case R.id.cancel:
				lin_one.setVisibility(View.VISIBLE);
				lin_two.setVisibility(View.GONE);
				break;
			case R.id.img_switch:
			// No break here, so both the switch icon and the title fall through to the same case.
			case R.id.tx_title:
				showAppointmentWindow();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Window attributes must be written back with setAttributes for the new alpha to take effect.
	 * For example, 0.7 dims the activity behind the popup and 1 makes it fully opaque again.
	 */
	public void backgroundAlpha(float bgAlpha, Activity context) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().setAttributes(lp);
	}

	/**
	 * Keeps its own activity reference so it can pass it to backgroundAlpha when the popup closes.
	 */
	class PoponDismissListener implements PopupWindow.OnDismissListener {
		private Activity context;

		public PoponDismissListener(Activity context) {
			this.context = context;
		}

		@Override
		public void onDismiss() {
			backgroundAlpha(1f, context);
		}
	}

	/**
	 * Fetches the city list with a GET request and parses the response with Gson. Parse exceptions
	 * are printed rather than thrown, and request errors show the server message.
	 */
	private void loaddata() {
		String url = AppConfig.SERVER_ADDRESS
				+ Content.GET_CITY_LIST;
		VolleyGetData.get(url, new GetDataListener() {

			@Override
			public void onSuccess(String result) {
				try {
					// The anonymous TypeToken subclass keeps the generic BaseModel<StadiumArea>
					// type at runtime, so Gson can parse the nested type.
					Type type = new TypeToken<BaseModel<StadiumArea>>() {
					}.getType();
					BaseModel<StadiumArea> model = new Gson().fromJson(result,
							type);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(int errorCode, String message) {
				MyToast.show(message);
			}
		});
	}

	/**
	 * Toggles the popup: a call while it is showing dismisses it. The x offset is the anchor's
	 * layout-param width, so a width of 200 px shifts the popup 200 px to the right, and a
	 * MATCH_PARENT width gives an offset of -1. The y offset is 16 px below the anchor.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width, 16);
		} else {
			this.dismiss();
		}
	}

}
