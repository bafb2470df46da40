/*
 * Side menu fragment that shows the logged-in user's nickname, points and avatar and sends taps to
 * account screens. onCreateView inflates the layout, builds image options, wires listeners and
 * registers a receiver for the refresh-user broadcast. It then sends two GET requests, for user
 * info and for invite share content. A user-info result with an empty nickname sends the user to
 * PerfectDataActivity. Otherwise the result is bound and stored through MyPreference, and each
 * refresh broadcast runs the same load again. The invite and coaching taps depend on fields those
 * requests fill and do nothing before the requests succeed.
 */
package com.app.nordavex.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.BroadcastContent;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseFragment;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.model.ShareModel;
import com.app.nordavex.model.UserModel;
import com.app.nordavex.ui.PerfectDataActivity;
import com.app.nordavex.ui.appointment.MyAppointmentBallActivity;
import com.app.nordavex.ui.order.MyOrderActivity;
import com.app.nordavex.ui.popwindow.ShareDialog;
import com.app.nordavex.ui.user.CoachingCertificationActivity;
import com.app.nordavex.ui.user.MyIndexActivity;
import com.app.nordavex.ui.user.MyPointListActivity;
import com.app.nordavex.ui.user.SeetingActivity;
import com.app.nordavex.ui.user.ToplaySettingActivity;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyPreference;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.widgets.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

public class LeftMemuFragment extends BaseFragment {

	private RoundImageView user_header;
	private View my_appointment,invite_friends,setting,toplay_setting;
	private View my_order, my_home, my_integral;
	private TextView nickname;
	private TextView point;
	private MyReceiver receiver = null;
	/**
	 * Used only by bindData when it loads the avatar.
	 */
	protected DisplayImageOptions imageLoadOptions = null;
	private View coaching_certification;
	/**
	 * Last user-info result, assigned before any check, so it can hold a model whose nickname is
	 * empty.
	 */
	private UserModel mUserModel;
	/**
	 * Stays null until the share request parses, so invite taps are ignored until then.
	 */
	private ShareModel mShareModel;
	/**
	 * Created on the first invite tap and reused afterwards; the share model is set again on every
	 * tap, so newer share data is shown.
	 */
	private ShareDialog mShareDialog;

	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_header:
				MyIndexActivity.start(getActivity());
				break;
			case R.id.my_order:
				startActivity(new Intent(getActivity(), MyOrderActivity.class));
				break;
			case R.id.my_appointment:
				MyAppointmentBallActivity.start(getActivity());
				break;
			case R.id.my_integral:
				MyPointListActivity.start(getActivity());
				break;
			// The my_home entry and the avatar both open MyIndexActivity.
			case R.id.my_home:
				MyIndexActivity.start(getActivity());
				break;
			case R.id.setting:
				SeetingActivity.start(getActivity());
				break;
			case R.id.toplay_setting:
				ToplaySettingActivity.start(getActivity());
				break;
			case R.id.invite_friends:
				if(mShareModel!=null){
					if(mShareDialog==null){
						mShareDialog=new ShareDialog(getActivity());
					}
					mShareDialog.setShareModel(mShareModel);
					mShareDialog.show();
				}
				break;
			case R.id.coaching_certification:
				gotoCoachingCertification();
				break;
			default:
				break;

			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_left_memu, container,
				false);
		// Options and views are set up first because the request callbacks and the receiver write
		// into them.
		setupData();
		setupView(view);
		registerMyReceiver();
		loaddata("" + LoginUtlis.getUserId());
		loaderShare();
		return view;
	}

	private void setupData() {
		imageLoadOptions = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.showImageForEmptyUri(R.drawable.ic_logo_place)
				.showImageOnFail(R.drawable.ic_logo_place)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void setupView(View view) {
		my_order = view.findViewById(R.id.my_order);
		my_home = view.findViewById(R.id.my_home);
		my_integral = view.findViewById(R.id.my_integral);
		nickname = (TextView) view.findViewById(R.id.nickname);
		invite_friends = view.findViewById(R.id.invite_friends);
		my_appointment = view.findViewById(R.id.my_appointment);
		point = (TextView) view.findViewById(R.id.point);
		toplay_setting=view.findViewById(R.id.toplay_setting);
		coaching_certification = view.findViewById(R.id.coaching_certification);
		setting=view.findViewById(R.id.setting);
		

		user_header = (RoundImageView) view.findViewById(R.id.user_header);
		my_order.setOnClickListener(myOnClickListener);
		my_appointment.setOnClickListener(myOnClickListener);
		my_home.setOnClickListener(myOnClickListener);
		my_integral.setOnClickListener(myOnClickListener);
		invite_friends.setOnClickListener(myOnClickListener);
		toplay_setting.setOnClickListener(myOnClickListener);
		setting.setOnClickListener(myOnClickListener);
		coaching_certification.setOnClickListener(myOnClickListener);
		user_header.setOnClickListener(myOnClickListener);
	}

	/**
	 * The receiver is registered on the host activity, not the fragment, which is why onDestroy
	 * unregisters it through getActivity().
	 */
	private void registerMyReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastContent.BROADCAST_REFRESH_USER_DATA);
		getActivity().registerReceiver(receiver, filter);
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals(BroadcastContent.BROADCAST_REFRESH_USER_DATA)) {
				// Each refresh re-reads the current login id, so a change of user is picked up.
				loaddata("" + LoginUtlis.getUserId());
			}
		}
	}

	@Override
	public void onDestroy() {// 注销此广播接收器
		// The receiver field is set only once onCreateView has run, so this guard skips
		// unregistering a receiver that was never registered.
		if (receiver != null)
			getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void loaddata(String userId) {
		String url = AppConfig.SERVER_ADDRESS + Content.GET_USER_INFO + "?userId="
				+ userId;
		VolleyGetData.get(url, new GetDataListener() {

			@Override
			public void onSuccess(String result) {

				Type type = new TypeToken<BaseModel<UserModel>>() {
				}.getType();
				BaseModel<UserModel> temp = new Gson().fromJson(result, type);
				mUserModel=temp.result;
					if (mUserModel == null){
						// A missing result is routed to onError as a format error, which toasts
						// the raw response body.
						onError(GetDataListener.ERROR_FORMAT, result);
					}else if (TextUtils.isEmpty(mUserModel.nikeName)){
							// An empty nickname skips binding and storing, and opens the profile
							// completion screen instead.
							PerfectDataActivity.start(getActivity());
					}else{
						bindData(mUserModel);
						// User info is stored only after a successful bind with a non-empty
						// nickname.
						MyPreference.getInstance().storeUserInfo(mUserModel);
					 }
				}
				
			@Override
			public void onError(int code, String message) {
				MyToast.show(message);
			}
		}, false);
	}

	private void bindData(UserModel userModel) {
		nickname.setText(userModel.nikeName);
		point.setText("积分" + userModel.baseInfo.point);
		ImageLoader.getInstance().displayImage(userModel.baseInfo.photo,
				user_header, imageLoadOptions);
		try {
			// The order entry is revealed when points exceed 10000 or isVip is "Y" in any case;
			// 10000 points alone does not qualify, 10001 does. It is revealed only when the host
			// is MainActivity, and any exception here is ignored.
			if (userModel.baseInfo.point>10000||"Y".equalsIgnoreCase(userModel.baseInfo.isVip)) {
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).showOrder();
				}
			} 
		} catch (Exception e) {
		}

	}
	private void loaderShare(){
		// Asks for invite share content for the current user id.
		String url = AppConfig.SERVER_ADDRESS + Content.GET_SHARE_WECHAT+"?type=invite"+"&userId="+LoginUtlis.getUserId();
		VolleyGetData.get(url, new GetDataListener() {

			@Override
			public void onSuccess(String result) {

				Type type = new TypeToken<BaseModel<ShareModel>>() {
				}.getType();
				// Parse failures are ignored, so mShareModel keeps its previous value.
				try {
					BaseModel<ShareModel> temp = new Gson().fromJson(result, type);
					mShareModel=temp.result;
				} catch (Exception e) {
				}
				
			}

			@Override
			public void onError(int code, String message) {
				
			}
		}, false);
	}
	
	private void gotoCoachingCertification(){
		// Does nothing before user info arrives. Status P or S each only shows a toast, and any
		// other value, including null, opens CoachingCertificationActivity.
		if(mUserModel!=null){
			if("P".equalsIgnoreCase(mUserModel.baseInfo.coachStatus)){
				MyToast.show("认证中");
			}else if("S".equalsIgnoreCase(mUserModel.baseInfo.coachStatus)){
				MyToast.show("已认证");
			}else{
				CoachingCertificationActivity.start(getActivity());
			}
		}
		
	}

}
