/*
 * Signs a user in with a phone number and SMS code, then into the chat SDK, and then opens the
 * main screen. The send button posts device details to request a code and starts a countdown that
 * keeps the button locked and shows the seconds left. The next button checks the input and
 * requests a token over GET. It stores the token, user id and password in MyPreference, then logs
 * into the chat service with the phone number and that password. The loading dialog shown before
 * the token request stays up across both network steps and is hidden at each outcome.
 */
package com.app.nordavex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.app.nordavex.AppConfig;
import com.app.nordavex.MyApplication;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.ui.main.MainActivity;
import com.app.nordavex.utlis.AppUtlis;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.DeviceUtlis;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyPreference;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.utlis.Utlis;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.volley.VolleyPostData;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private Context context;
	private EditText    tel,check_code,invite_code;
	private Button     next,send;
	private TimeCount     time;
	private ImageView     img_help;
	/**
	 * Countdown length in milliseconds (5000), ticked once per second by TimeCount; for example,
	 * 3500 ms left shows "3秒" because onTick uses integer division by 1000.
	 */
	private static final  int COUNTDOWN_COUNT = 1000 *5;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_login);
		setupView();
		// A token stored by an earlier login skips the form; gotoMain finishes this activity, so
		// back does not return to it.
		if(LoginUtlis.getUserToken().length()>0){
			gotoMain();
		}
	}
	
	private void setupView(){
		next        = (Button) findViewById(R.id.next);
		img_help    = (ImageView) findViewById(R.id.img_help);
		send        = (Button) findViewById(R.id.send);
		tel         = (EditText) findViewById(R.id.tel);
		check_code  = (EditText) findViewById(R.id.check_code);
		invite_code = (EditText) findViewById(R.id.invite_code);
		
		send.setOnClickListener(myClickListener);
		next.setOnClickListener(myClickListener);
		img_help.setOnClickListener(myClickListener);
		// Built once here and started again by each send tap.
		time    = new TimeCount(COUNTDOWN_COUNT, 1000);
	}
	
	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.next:
				// The invite code is optional, so an empty one is sent as an empty parameter.
				if(checkInput()){
					getToken(tel.getText().toString().trim(),check_code.getText().toString().trim(),invite_code.getText().toString().trim());
				}
				break;
			case R.id.send:
				sendVerificationCode();
				// The countdown starts whether or not the code request later succeeds, so the
				// button stays locked for the full duration either way.
				time.start();
				break;
			}
		}
	};

	/**
	 * Returns true only when the number passes Utlis.isMobileNO and the code is non-blank; the
	 * first failing check shows its toast and the later checks are skipped.
	 */
	private boolean checkInput(){
		boolean cando = false;
		if(!Utlis.isMobileNO(tel.getText().toString().trim())){
			MyToast.show("手机号码输入不正确");
		}else if(check_code.getText().toString().trim().length()==0){
			MyToast.show("验证码不能为空!");
		}else{
			cando = true;
		}
		return cando;
	}
	
	/**
	 * 跳转到登陆界面
	 */
	public static void start(Context cx){
		Intent intent = new Intent();
		intent.setClass(cx, LoginActivity.class);
		cx.startActivity(intent);
	}
	
	/**
	 * 登陆成功，跳转到首页
	 */
	private void gotoMain(){
		// Also reached from onCreate on a stored token, so this toast shows on automatic sign-in
		// too.
		MyToast.show("登录成功");
		startActivity(new Intent(context,MainActivity.class));
		finish();
	}
	
	/**
	 * @param mobile  手机号码
	 * @param checkCode 验证码
	 * @param inviteiCode  邀请码
	 */
	private void getToken(final String mobile,String checkCode,String inviteiCode){
		// The success path does not hide this dialog here; it stays open until huanxinLogin
		// reports back.
		showLoadingDailog();
		StringBuffer url = new StringBuffer();
		url.append(AppConfig.SERVER_ADDRESS).append(Content.GET_USER_CHECK);
		try {
			// The check code and invite code are UTF-8 URL-encoded; Java always supports UTF-8, so
			// the empty catch is not expected to run.
			url.append("?mobile=").append(mobile).append("&checkCode=").append(URLEncoder.encode(checkCode, "UTF-8")).append("&inviteiCode=").append(URLEncoder.encode(inviteiCode, "UTF-8"));
		} catch (UnsupportedEncodingException e) {}
		VolleyGetData.get(url.toString(), new GetDataListener() {
			
			@Override
			public void onSuccess(String result) {
				try {

					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("result")) {
						JSONObject json = jsonObject.getJSONObject("result");
						if (json.has("token")) {
							// Each field is stored only if present; without a password field,
							// password stays empty and the chat login is still attempted with it.
							MyPreference.getInstance().storeToken(json.getString("token"));
						}
						if(json.has("userId")){
							MyPreference.getInstance().storeUserId(json.getInt("userId"));
						}
						String password = "";
						if(json.has("password")){
							MyPreference.getInstance().storeUserPassword(json.getString("password"));
							password = json.getString("password");
						}
						// The chat login uses the phone number as its user name, and returning
						// here hands the loading dialog over to that call.
						huanxinLogin(mobile,password);
						return;
					}
				} catch (Exception e) {}
				// A reply without a usable result ends the wait like a failed login.
				hideLoadingDailog();
				MyToast.show(R.string.login_failure_failed);
			}
			
			@Override
			public void onError(int status, String result) {
				hideLoadingDailog();
				try {
					// Error bodies are parsed as BaseModel JSON; if parsing throws, the dialog
					// still closes but no message is shown.
					Type type = new TypeToken<BaseModel<String>>() {}.getType();
					BaseModel<String> temp = new Gson().fromJson(result, type);
					MyToast.show(temp.errorMsg);
				} catch (Exception e) {
				}
			}
		});
	}
	
	
	/**
	 * Logs into the chat SDK; on success it keeps the credentials in DemoApplication and loads
	 * local groups and conversations before leaving. Every outcome goes through runOnUiThread
	 * before it touches the toast, the dialog or the activity.
	 */
	private void huanxinLogin(final String userName,final String password){
		EMChatManager.getInstance().login(userName,password,new EMCallBack() {
			@Override
			public void onSuccess() {
				DemoApplication.getInstance().setUserName(userName);
                DemoApplication.getInstance().setPassword(password);
                try {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    // Any exception from loading or seeding contacts cancels the move to the main
                    // screen and takes the failure branch below.
                    initializeContacts();
                    
                    runOnUiThread(new Runnable() {
						public void run() {
							gotoMain();
							hideLoadingDailog();
						}
					});
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
						public void run() {
							// Logging out drops the half-finished chat session before the failure
							// toast is shown.
							DemoHXSDKHelper.getInstance().logout(true,null);
							MyToast.show(R.string.login_failure_failed);
							hideLoadingDailog();
						}
					});
                }
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {}
			
			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						// Shows the SDK's message followed directly by "code:" and the numeric
						// code, with no separator.
						MyToast.show(message+"code:"+code);
						hideLoadingDailog();
					}
				});
			}
		});
	}
	
	/**
     * init friend list
     *
     */
    private void  initializeContacts() {
        // Builds three placeholder entries; the same fixed string is both map key and username, so
        // putting a key again replaces the entry rather than duplicating it.
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        
        String strChat = getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
         // 添加"群聊"
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 添加"机器人"
        User robotUser = new User();
        String strRobot = getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);

        // 存入内存
        ((DemoHXSDKHelper)HXSDKHelper.getInstance()).setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(this);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }
    
    
    /**
     * Posts the phone number with the app version, OS version, device name, IMEI and push
     * registration id; unlike checkInput, it does not validate the number.
     */
    private void sendVerificationCode(){
		StringBuffer url = new StringBuffer();
		url.append(AppConfig.SERVER_ADDRESS).append(Content.POST_CHECK_CODE);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile",tel.getText().toString().trim());
		map.put("appVer", String.valueOf(AppUtlis.getAppVersionCode()));
		map.put("sysVer", "android "+ DeviceUtlis.getOsVersion());
		map.put("model", DeviceUtlis.getDeviceName());
		map.put("imei", DeviceUtlis.getIMEI());
		map.put("registrationId",JPushInterface.getRegistrationID(MyApplication.getContext()));
		VolleyPostData.post(url.toString(), map, new GetDataListener() {
			@Override
			public void onSuccess(String result) {
				MyToast.show("发送成功");
			}
			
			@Override
			public void onError(int status, String result) {
				// The raw error body is used as the toast text.
				MyToast.show(result);
			}
		});
    }
    
	/**
	 * Drives the send button: each tick locks it and shows the whole seconds left, and finishing
	 * unlocks it and restores the label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			send.setClickable(true);
			send.setText("发送");
		}

		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			send.setClickable(false);
			send.setText(millisUntilFinished /1000 + "秒");
		}
	}
	

}
