/*
 * Shows one user's profile page. The user id arrives as an intent extra, and the profile is
 * fetched from the server's homepage endpoint, parsed with Gson into a UserModel and bound to the
 * views. onCreate runs setupView before loaddata, so the view fields exist when the network
 * callback calls bindData. The parsed model stays in mUserModel, which the send button later reads
 * to open a chat keyed by the user's mobile number. When the profile shown is the logged-in user's
 * own, it is also saved to preferences.
 */
package com.app.nordavex.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.model.UserModel;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyPreference;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.utlis.Utlis;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.widgets.RoundImageView;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

public class UserHomeActivity extends BaseActivity {
	
	/**
	 * Extra key shared by both start overloads and onCreate; a missing or empty value means no
	 * profile is requested.
	 */
	private static final String KEY_USER_ID = "userid";
	
	protected DisplayImageOptions imageLoadOptions = null;
	
	private TextView send;
	protected View back;
	private TextView nickname;
	private TextView point;
	private TextView appointmentCount;
	private TextView membership;
	private TextView level;
	private TextView address;
	private TextView court;
	private TextView age;
	private TextView industry;
	private TextView almost;
	private TextView interest;
	private RoundImageView user_header;
	private TextView golf_name;
	private TextView golf_time;
	protected View imperial_crown;
	

	/**
	 * Null until a load succeeds, so a tap on send before the response arrives does nothing.
	 */
	private UserModel mUserModel;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home);
		setupData();
		setupView();
		
		String userId = getIntent().getStringExtra(KEY_USER_ID);
		if(!TextUtils.isEmpty(userId)){
			loaddata(userId);
		}
	}

	private void setupData() {
		// Avatars are cached in memory and on disk. The placeholder covers both an empty photo URL
		// and a failed load, and RGB_565 uses two bytes per pixel instead of four.
		imageLoadOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageForEmptyUri(R.drawable.ic_logo_place)
				.showImageOnFail(R.drawable.ic_logo_place)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void setupView(){
		send = (TextView) findViewById(R.id.send);
		back = findViewById(R.id.back);
		imperial_crown = findViewById(R.id.imperial_crown);
		
		nickname = (TextView)findViewById(R.id.nickname);
		point = (TextView)findViewById(R.id.point);
		appointmentCount = (TextView)findViewById(R.id.appointmentCount);
		membership = (TextView)findViewById(R.id.membership);
		level = (TextView)findViewById(R.id.level);
		address = (TextView)findViewById(R.id.address);
		court = (TextView)findViewById(R.id.court);
		age = (TextView)findViewById(R.id.age);
		industry = (TextView)findViewById(R.id.industry);
		almost = (TextView)findViewById(R.id.almost);
		interest = (TextView)findViewById(R.id.interest);
		user_header = (RoundImageView)findViewById(R.id.user_header);
		golf_name = (TextView)findViewById(R.id.golf_name);
		golf_time = (TextView)findViewById(R.id.golf_time);
		
		send.setOnClickListener(myClickListener);
		back.setOnClickListener(myClickListener);
	}
	
	private void openDialogue(){
		if(mUserModel == null){
			return;
		}
		
		if(TextUtils.isEmpty(mUserModel.baseInfo.mobile)){
			return;
		}
		
		Intent intent = new Intent(this, ChatActivity.class);
		// The mobile number is sent under the extra name userId, so the chat screen receives it as
		// the peer id; an empty mobile stops the call above.
		intent.putExtra("userId", mUserModel.baseInfo.mobile);
		startActivity(intent);
	}
	
	/**
	 * Created with the instance, before onCreate runs, so it already exists when setupView
	 * attaches it; clicks from other view ids are ignored.
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send:
				openDialogue();
				break;
			case R.id.back:
				onBackPressed();
				break;
			}
		}
	};
	
	public static void start(Context context){
		Intent intent = new Intent(); 
		// Turns the logged-in int id into text, so 42 becomes "42", the same form loaddata
		// compares against.
		intent.putExtra(KEY_USER_ID, LoginUtlis.getUserId()+"");
		intent.setClass(context, UserHomeActivity.class);
		context.startActivity(intent);
		
	}
	
	public static void start(Context context, String userId){
		Intent intent = new Intent(); 
		intent.putExtra(KEY_USER_ID, userId);
		intent.setClass(context, UserHomeActivity.class);
		context.startActivity(intent);
		
	}
	
	private void loaddata(String userId) {
		StringBuilder url = new StringBuilder();
		url.append(AppConfig.SERVER_ADDRESS);
		url.append(Content.GET_USER_HOMEPAGE);
		// Example: id 42 gives the server address followed by "user/homePage?userId=42".
		url.append("?userId=");
		url.append(userId);
		
		VolleyGetData.get(url.toString(), new GetDataListener() {
					
					@Override
					public void onSuccess(String result) {
						try {
							// The TypeToken subclass keeps the generic argument, so Gson builds
							// result as a UserModel rather than a map.
							Type type = new TypeToken<BaseModel<UserModel>>(){}.getType();
							BaseModel<UserModel> temp = new Gson().fromJson(result, type);
						
							mUserModel = temp.result;
							bindData(mUserModel);
							// Only the viewer's own profile is stored. bindData catches its own
							// exceptions, so this still runs after a partial bind.
							if (userId.equals(LoginUtlis.getUserId() + "")) {
								MyPreference.getInstance().storeUserInfo(mUserModel);
							}
						} catch (Exception e) {
							// A malformed body, or one that parses to null, ends here, and the
							// toast then shows the raw response text.
							onError(GetDataListener.ERROR_FORMAT, result);
						}
					}
					
					@Override
					public void onError(int code, String message) {
						MyToast.show(message);
					}
				});
	}
	
	private void bindData(UserModel mUserModel){
		// Any exception, such as from a null baseInfo or reservationInfo, stops binding at that
		// point and is dropped, so later views keep their layout text.
		try {
			nickname.setText(mUserModel.nikeName);
			point.setText("积分 : "+mUserModel.baseInfo.point);
			
			level.setText(mUserModel.baseInfo.title);
			address.setText(mUserModel.baseInfo.address);
			age.setText(mUserModel.baseInfo.usga);
			
			if(!TextUtils.isEmpty(mUserModel.baseInfo.jobName)){
				industry.setText(mUserModel.baseInfo.jobName);
			}else{
				industry.setVisibility(View.GONE);
			}
			
			almost.setText(mUserModel.baseInfo.usga);			
			
			ImageLoader.getInstance().displayImage(mUserModel.baseInfo.photo,
					user_header, imageLoadOptions);
			// age first received usga. Here it gets the gender icon and background, and then
			// parseSex replaces its text, so the final text is the gender label.
			Utlis.setSexStyle(age, mUserModel.baseInfo.sex, this);
			age.setText(Utlis.parseSex(mUserModel.baseInfo.sex));
			
			if(mUserModel.interest != null && mUserModel.interest.size() > 0){
				// Only the first interest is shown; with none, the layout text stays.
				interest.setText(mUserModel.interest.get(0).interest);
			}
			
			// Matches "Y" in any case; any other value, including null, hides the crown.
			if("Y".equalsIgnoreCase(mUserModel.baseInfo.isMember)){
				imperial_crown.setVisibility(View.VISIBLE);
			}else{
				imperial_crown.setVisibility(View.GONE);
			}
			appointmentCount.setText("参与约球"+mUserModel.reservationInfo.count+"次");
			membership.setText(mUserModel.golfcourse+"");
			
			golf_name.setText(mUserModel.reservationInfo.reservationGolfcourse+"");
			golf_time.setText(mUserModel.reservationInfo.dateTime+"");
		} catch (Exception e) {
			
		}
	}
	
	
	
}
