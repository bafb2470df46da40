/*
 * Lets the signed-in user rate the other players of a finished appointment, which arrives as the
 * "data" extra. onCreate requests the appointment's detail by reservation id and current user id.
 * The success callback builds one review row per entry in myCommentUserInfos, keeps each row in
 * views, and fills in the course name and play date. Tapping send walks those same rows, reads
 * each star count, comment text and the user model tagged on the comment field, and posts them as
 * one JSON body. Before the detail request succeeds, views is empty, so a submit then sends an
 * empty comments array.
 */
package com.app.nordavex.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.AppointmentCompleteModel;
import com.app.nordavex.model.AppointmentDetailModel;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.volley.VolleyPostData;
import com.app.nordavex.widgets.RatingBarView;
import com.app.nordavex.widgets.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentReviewActivity extends BaseActivity{
	
	/**
	 * Shared by every avatar load: memory and disc caching, the logo placeholder for an empty uri
	 * or a failed load, and RGB_565 bitmaps.
	 */
	protected DisplayImageOptions imageLoadOptions = null;

	private AppointmentCompleteModel mAppointmentCompleteModel;
	private TextView golf_name;
	private LinearLayout body;
	private TextView time;
	/**
	 * Inflated review rows, in the same order as body's children; getJsonArrayComment reads the
	 * ratings back from here, so loadUi must keep this list and body in step.
	 */
	private List<View> views;
	private TextView send; // 提交评论
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_review);
		// setupData must run before any row is built because it creates views and the image
		// options; setupView binds the fields the network callback later writes into.
		setupData();
		setupView();
		setTitle("约球评价");
		// The caller must pass an AppointmentCompleteModel under "data" (see start). Without it
		// the screen closes at once and no request is made.
		mAppointmentCompleteModel = (AppointmentCompleteModel) getIntent().getSerializableExtra("data");
		if(mAppointmentCompleteModel != null){
			loadReserveDetail(mAppointmentCompleteModel.id,LoginUtlis.getUserId());
		}else{
			finish();
		}
	}

	private void setupData(){
		views = new ArrayList<View>();
		imageLoadOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.showImageForEmptyUri(R.drawable.ic_logo_place)
		.showImageOnFail(R.drawable.ic_logo_place)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	private void setupView(){
		golf_name = (TextView) findViewById(R.id.golf_name);
		body = (LinearLayout) findViewById(R.id.body);
		time = (TextView) findViewById(R.id.time);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				evaluation();
			}
		});
	}
	
	private void loadUi(List<AppointmentDetailModel.AppointmentUserModel> list){
		// Clearing both the list and the container means a second successful load replaces the
		// rows instead of appending to them.
		views.clear();
		body.removeAllViews();
		for(int i=0;i<list.size();i++){
			View  view = getReviewView(list.get(i));
			views.add(view);
			body.addView(view);
		}
	}
	
	private View getReviewView(AppointmentDetailModel.AppointmentUserModel appointment){
		View view = View.inflate(AppointmentReviewActivity.this, R.layout.include_appointment_review, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		 RoundImageView user_header = (RoundImageView) view.findViewById(R.id.user_header);
		 RatingBarView view1 = (RatingBarView) view.findViewById(R.id.star);
		 CheckBox box = (CheckBox) view.findViewById(R.id.checkBox1);
		 CheckBox box1 = (CheckBox) view.findViewById(R.id.checkBox2);
		 CheckBox box2 = (CheckBox) view.findViewById(R.id.checkBox3);
		 EditText comment = (EditText) view.findViewById(R.id.comment);
		 // The user model rides on the comment field's tag; getJsonArrayComment casts it back to
		 // get the userId, so this tag must stay on R.id.comment.
		 comment.setTag(appointment);
		 name.setText(appointment.nickName);
		 ImageLoader.getInstance().displayImage(appointment.photoImage, user_header, imageLoadOptions);
		return view;
	}
	
	private void loadReserveDetail(int id,int userId){
		// For id 12 and user 5 the query part is "?id=12&userId=5", appended to the server address
		// and the endpoint constant.
		String url = AppConfig.SERVER_ADDRESS+Content.POST_RESERVE_MYDETAIL4FINISHED+"?id="+id+"&userId="+userId;
		VolleyGetData.get(url, new GetDataListener() {
			
			@Override
			public void onSuccess(String result) {
				Type type = new TypeToken<BaseModel<AppointmentDetailModel>>(){}.getType();
				BaseModel<AppointmentDetailModel> temp = new Gson().fromJson(result,type);
				// Rows are built first from myCommentUserInfos; the course name and date then come
				// from the same result object.
				loadUi(temp.result.myCommentUserInfos);
				binddata(temp.result);
			}
			
			@Override
			public void onError(int code, String message) {
				MyToast.show(message);
			}
		},false);
	}
	
	/**
	 * Builds one object per row with userId from the tag, the comment text, and score from the
	 * rating widget's star count. A row is appended only after all three puts succeed, so if
	 * anything throws, the catch leaves only the rows completed so far.
	 */
	private JSONArray getJsonArrayComment(){
		JSONArray jsonArray=new JSONArray();
		try {
			for(int i=0;i<views.size();i++){
				JSONObject json = new JSONObject();
				RatingBarView star = (RatingBarView) views.get(i).findViewById(R.id.star);
				CheckBox box = (CheckBox) views.get(i).findViewById(R.id.checkBox1);
				 CheckBox box1 = (CheckBox) views.get(i).findViewById(R.id.checkBox2);
				 CheckBox box2 = (CheckBox) views.get(i).findViewById(R.id.checkBox3);
				 EditText comment = (EditText) views.get(i).findViewById(R.id.comment);
				 AppointmentDetailModel.AppointmentUserModel userModel= (AppointmentDetailModel.AppointmentUserModel) comment.getTag();
				 json.put("userId", userModel.userId);
				 json.put("comment", comment.getText().toString());
				 json.put("score", star.getStarCount());
				 jsonArray.put(json);
			 }
			return jsonArray;
		} catch (Exception e) {
		}
		return jsonArray;
	}
	
	private void evaluation(){
		String url = AppConfig.SERVER_ADDRESS+Content.POST_RESERVE_COMMENT;
		try {
			JSONObject json = new JSONObject();
			json.put("reservationId", mAppointmentCompleteModel.id);
			json.put("userId",LoginUtlis.getUserId());
			// The key is new, so accumulate stores the array itself as the value of "comments"
			// rather than nesting it.
			json.accumulate("comments", getJsonArrayComment()); 
			VolleyPostData.post(url, json, new GetDataListener() {
				
				@Override
				public void onSuccess(String result) {
					// Success only shows a toast; the screen stays open and the rows are left as
					// entered.
					MyToast.show("评价成功");
				}
				
				@Override
				public void onError(int code, String message) {
					MyToast.show(message);
				}
			});
		} catch (Exception e) {
		}
	}
	
	private void binddata(AppointmentDetailModel appointment){
		try {
			// Any exception from setting these two texts is caught, so the rows already added stay
			// on screen.
			golf_name.setText(appointment.courceName);
			time.setText(appointment.playDate);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Entry point for this screen. The model is stored as a Serializable extra under "data", which
	 * onCreate reads back.
	 */
	public static void start(Context context,AppointmentCompleteModel appintment){
		Intent intent=new Intent();
		intent.setClass(context, AppointmentReviewActivity.class);
		intent.putExtra("data", appintment);
		context.startActivity(intent);
	}
	
	
}
