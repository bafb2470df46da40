/*
 * Shows one booking's details. The launching intent carries an AppointmentModel under "data", and
 * its id is used to GET the full detail. On success the detail is kept in mAppointmentDetailModel
 * and bound to the views. The bottom button either opens the booking's group chat or posts a join
 * request, depending on the detail's joined flag. When the "isShowShare" extra is true, share info
 * is fetched and a top-right share icon is revealed. Views are looked up in onCreate before either
 * request starts, so the callbacks can bind to them.
 */
package com.app.nordavex.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.AppointmentDetailModel;
import com.app.nordavex.model.AppointmentModel;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.model.ShareModel;
import com.app.nordavex.ui.popwindow.ShareDialog;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.utlis.Utlis;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.volley.VolleyPostData;
import com.app.nordavex.widgets.RoundImageView;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 约球详情
 * 
 */
public class AppointmentDetailActivity extends BaseActivity {
	/**
	 * Read from the "isShowShare" extra, which only the three-argument start sets, and false
	 * otherwise.
	 */
	private boolean isShowShare = false;
	/**
	 * The extra key shared by both start overloads and the read in onCreate.
	 */
	private static final String KEY_DATA = "data";
	private RoundImageView user_ico;// 用户头像
	private TextView name;
	private TextView age;
	private TextView industry;
	private TextView address;// 地址
	private TextView time;// 时间
	private TextView court;// 球场
	private TextView count;// 参与人数
	private TextView next;
	private TextView who;
	private TextView ball;
	private TextView memo;
	private TextView friend;
	private LinearLayout pople_ist_title;
	private LinearLayout lin_pople_ist;
	private ShareDialog mShareDialog;
	protected DisplayImageOptions imageLoadOptions = null;
	private AppointmentModel appointmentModel;
	/**
	 * Stays null until the detail request succeeds. The next button checks it before acting.
	 */
	protected AppointmentDetailModel mAppointmentDetailModel;

	/**
	 * Only reached when the detail says the user has joined. The chat opens with chatType 2 on the
	 * detail's chatGroupId.
	 */
	private void gotoQun() {
		Intent intent = new Intent(AppointmentDetailActivity.this,
				ChatActivity.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("groupId", mAppointmentDetailModel.chatGroupId);
		startActivity(intent);
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.next:
				// 详情尚未加载完成
				if (mAppointmentDetailModel == null) {
					break;
				}
				// The same joined flag chooses the label bindData puts on this button, so the
				// label matches the action taken.
				if (mAppointmentDetailModel.joined) {
					gotoQun();
				} else {
					join(mAppointmentDetailModel);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_appointment_detail);
		setupData();
		setupView();
		setTitle("约球详情");

		try {
			appointmentModel = (AppointmentModel) getIntent()
					.getSerializableExtra(KEY_DATA);

			// The detail is requested only when the extra holds a model. Otherwise the fields keep
			// their layout defaults.
			if (appointmentModel != null) {
				loadAppointmentDetail(appointmentModel.id);
			}
			
			isShowShare = getIntent().getBooleanExtra("isShowShare", false);
			
			if(isShowShare){
				loaderShare();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 数据初始化
	 */
	private void setupData() {
		// Caches in memory and on disc and uses RGB_565, which takes 2 bytes per pixel instead of
		// 4. Empty or failed URLs show the logo placeholder.
		imageLoadOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.ic_logo_place)
				.showImageOnFail(R.drawable.ic_logo_place)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * * 绑定数据
	 * 
	 * @param appointmentModel
	 */
	private void bindData(AppointmentDetailModel appointmentModel) {

		// All fields are set in order inside one try block, so an exception at one field leaves
		// the fields after it unchanged.
		try {
			ImageLoader.getInstance().displayImage(
					appointmentModel.userInfo.photoImage, user_ico,
					imageLoadOptions);

			court.setText(appointmentModel.courceName);

			time.setText(appointmentModel.playDate);

			if (appointmentModel.joined) {
				next.setText("群聊");
			} else {
				next.setText("应约");
			}

			name.setText(appointmentModel.userInfo.nickName);
			age.setText(appointmentModel.userInfo.age + "");
			Utlis.setSexStyle(age, appointmentModel.userInfo.sex,
					AppointmentDetailActivity.this, appointmentModel.userInfo.age);
			time.setText(appointmentModel.playDate);
			who.setText(appointmentModel.payMethod);
			ball.setText(appointmentModel.bet);
			// The count gets a 人 suffix, for example 3 becomes "3人".
			friend.setText(appointmentModel.peoples + "人");

			// The participant title and list become visible only when at least one joined user
			// exists. Otherwise their layout visibility is left as is.
			if (appointmentModel.joinedUserInfos != null
					&& appointmentModel.joinedUserInfos.size() > 0) {
				pople_ist_title.setVisibility(View.VISIBLE);
				lin_pople_ist.setVisibility(View.VISIBLE);
				bindParticipatePople(appointmentModel.joinedUserInfos);
			}

			// An empty list shows "0人". A null list leaves the count untouched.
			if (appointmentModel.joinedUserInfos != null)
				count.setText(appointmentModel.joinedUserInfos.size() + "人");

			Utlis.setJob(industry, appointmentModel.userInfo.job);
			address.setText(appointmentModel.userInfo.memberShip);

			memo.setText(appointmentModel.memo);
		} catch (Exception e) {
		}
	}

	/**
	 * 绑定参与的用户
	 * @param source
	 */
	private void bindParticipatePople(List<AppointmentDetailModel.AppointmentUserModel> source){
		// Clearing first keeps a repeated bind from stacking duplicate rows.
		lin_pople_ist.removeAllViews();
		for(int i=0;i<source.size();i++){
			View tempView = getParticipateView(source.get(i));
			lin_pople_ist.addView(tempView);
		}
	}
	
	/**
	 * Inflates one header row per participant, with avatar and nickname.
	 */
	private View getParticipateView(AppointmentDetailModel.AppointmentUserModel userModel) {
		View view = View.inflate(AppointmentDetailActivity.this,
				R.layout.include_pople_header, null);
		RoundImageView user_header = (RoundImageView) view
				.findViewById(R.id.user_header);
		TextView userName = (TextView) view.findViewById(R.id.user_name);
		ImageLoader.getInstance().displayImage(userModel.photoImage, user_header,
				imageLoadOptions);
		userName.setText(userModel.nickName);
		return view;
	}

	/**
	 * 获取分享信息
	 */
	private void loaderShare() {
		// Query example: appointment id 42 gives "?type=reservation&bizId=42&userId=" followed by
		// the logged-in user's id.
		String url = AppConfig.SERVER_ADDRESS
				+ Content.GET_SHARE_WECHAT
				+ "?type=reservation&bizId=" + appointmentModel.id+ "&userId="+LoginUtlis.getUserId();


		VolleyGetData.get(url, new GetDataListener() {
			@Override
			public void onSuccess(String result) {

				Type type = new TypeToken<BaseModel<ShareModel>>() {
				}.getType();

				try {

					BaseModel<ShareModel> temp = new Gson().fromJson(result,
							type);

					loadShareButton(temp.result);

				} catch (Exception e) {

				}
			}

			@Override
			public void onError(int code, String message) {
			}
		}, false);
	}

	/**
	 * 加载右上角分享按钮
	 * 
	 * @param share
	 */
	private void loadShareButton(final ShareModel share) {

		// The share icon lives in the activity's layout. If it is absent, no share button is
		// shown.
		ImageView img_right = (ImageView) findViewById(R.id.img_right);

		if (img_right != null) {
			img_right.setImageResource(R.drawable.sharing);
			img_right.setVisibility(View.VISIBLE);

			img_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is built once and reused. Each tap resets its share model before
					// showing it.
					if (mShareDialog == null)
						mShareDialog = new ShareDialog(
								AppointmentDetailActivity.this);

					mShareDialog.setShareModel(share);

					mShareDialog.show();
				}
			});
		}
	}
	
	/**
	 * 请求约球详情数据
	 */
	private void loadAppointmentDetail(int id) {
		// The current user's id is sent with the booking id, so the reply's joined flag reflects
		// this user.
		String url = AppConfig.SERVER_ADDRESS + Content.POST_RESERVE_MYDETAIL+"?id="+id+"&userId="+LoginUtlis.getUserId();

		VolleyGetData.get(url, new GetDataListener() {
			@Override
			public void onSuccess(String result) {

				Type type = new TypeToken<BaseModel<AppointmentDetailModel>>() {
				}.getType();

				BaseModel<AppointmentDetailModel> temp = new Gson().fromJson(
						result, type);

				// Stored before binding so the next button can act on it as soon as the views are
				// filled.
				mAppointmentDetailModel = temp.result;
				bindData(mAppointmentDetailModel);
			}

			@Override
			public void onError(int code, String message) {
				MyToast.show(message);
			}
		}, false);
	}

	/*
	 * 加载View
	 */
	private void setupView() {
		user_ico = (RoundImageView) findViewById(R.id.user_ico);
		name = (TextView) findViewById(R.id.name);
		age = (TextView) findViewById(R.id.age);
		industry = (TextView) findViewById(R.id.industry);
		address = (TextView) findViewById(R.id.address);// 地址
		time = (TextView) findViewById(R.id.time);// 时间
		court = (TextView) findViewById(R.id.court);// 球场
		count = (TextView) findViewById(R.id.count);// 参与人数
		next = (TextView) findViewById(R.id.next);
		who = (TextView) findViewById(R.id.who);
		ball = (TextView) findViewById(R.id.ball);
		memo = (TextView) findViewById(R.id.memo);
		friend = (TextView) findViewById(R.id.friend);
		pople_ist_title = (LinearLayout) findViewById(R.id.pople_ist_title);
		lin_pople_ist = (LinearLayout) findViewById(R.id.lin_pople_ist);
		next.setOnClickListener(myClickListener);
	}

	/**
	 * 启动约球详情
	 * 
	 * @param context
	 */
	public static void start(Context context, AppointmentModel appointmentModel) {
		// Opens the detail without the share button, so isShowShare defaults to false.
		Intent intent = new Intent();
		intent.putExtra(KEY_DATA, appointmentModel);
		intent.setClass(context, AppointmentDetailActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 启动约球详情(提供参数是否显示右上角分享按钮)
	 * @param context
	 * @param appointmentModel
	 * @param isShowShare
	 */
	public static void start(Context context, AppointmentModel appointmentModel,boolean isShowShare) {
		Intent intent = new Intent();
		intent.putExtra(KEY_DATA, appointmentModel);
		intent.putExtra("isShowShare", isShowShare);
		intent.setClass(context, AppointmentDetailActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 应约
	 * @param mAppointmentModel
	 */
	private void join(final AppointmentDetailModel mAppointmentModel) {
		// The loading dialog is hidden in both the success and error callbacks, and when the
		// request cannot be built.
		showLoadingDailog();
		try {
			String url = AppConfig.SERVER_ADDRESS + Content.POST_RESERVE_ADD_RESERVATION;

			JSONObject json = new JSONObject();
			// reservationId is the booking, userId is the organiser taken from the detail's
			// userInfo, and joinedUserId is the logged-in user.
			json.put("reservationId", mAppointmentModel.id);
			json.put("userId", mAppointmentModel.userInfo.userId);
			json.put("joinedUserId", LoginUtlis.getUserId());

			VolleyPostData.post(url, json, new GetDataListener() {

				@Override
				public void onSuccess(String result) {
					MyToast.show("申请成功");
					hideLoadingDailog();
				}

				@Override
				public void onError(int code, String message) {
					hideLoadingDailog();
					MyToast.show(message);
				}
			});

		} catch (Exception e) {
			hideLoadingDailog();
		}
	}

}
