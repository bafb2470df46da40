/*
 * Screen where a user picks a club membership card image and submits it for verification. Tapping
 * the card registers this activity with SelectHeadActivity and opens the picker. The loaded result
 * arrives in updateHeadSuccess, which fills cardBitmap and the preview image. Next requires that
 * bitmap, then posts it as Base64 under memberImage along with the user id. On success it shows
 * the server's result text and finishes, and unlike the coach screen it sends no refresh
 * broadcast.
 */
package com.app.nordavex.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.interfaces.UpdateHeadCallback;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.ui.SelectHeadActivity;
import com.app.nordavex.utlis.BitmapUtlis;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyPostData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MembershipCertificationActivity extends BaseActivity implements UpdateHeadCallback {
	
	private ImageView img_card;
	private ImageView img_card_bg;
	private TextView next;
	
	/**
	 * Stays null until the picked image has loaded, and next is blocked while it is null.
	 */
	private Bitmap cardBitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership_certification);
		setupView();
		setTitle("球会会员认证");
	}
	
	private void setupView() {
		img_card = (ImageView) findViewById(R.id.img_card);
		img_card_bg = (ImageView) findViewById(R.id.img_card_bg);
		next = (TextView) findViewById(R.id.next);
		
		img_card.setOnClickListener(myClickListener);
		next.setOnClickListener(myClickListener);
	}
	
	View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_card:
				// Registered before the picker starts, so the result is delivered to this
				// activity's updateHeadSuccess.
				SelectHeadActivity.setUpdateHeadCallback(MembershipCertificationActivity.this);
				SelectHeadActivity.start(MembershipCertificationActivity.this);
				break;
			case R.id.next:
				if (cardBitmap == null) {
					MyToast.show("请选择证书图片");
				} else {
					uploadData();
				}
				
				break;
			}
		}
	};
	
	/**
	 * Posts to the member-upload endpoint. The user id is converted to a string, and the card
	 * image is sent as Base64 under memberImage.
	 */
	private void uploadData() {
		String url = AppConfig.SERVER_ADDRESS
				+ Content.POST_USER_UPLOAD_USER_MEMBER;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginUtlis.getUserId() + "");
		if (cardBitmap != null) {
			map.put("memberImage", BitmapUtlis.bitmapToBase64(cardBitmap));
		}
		VolleyPostData.post(url, map, new GetDataListener() {

			@Override
			public void onSuccess(String result) {
				// A response that is not a valid BaseModel<String> is ignored silently, and the
				// activity still finishes after a successful request.
				try {
					Type type = new TypeToken<BaseModel<String>>() {
					}.getType();
					BaseModel<String> temp = new Gson().fromJson(result, type);
					MyToast.show(temp.result);
				} catch (Exception e) {
				}
				finish();
			}

			@Override
			public void onError(int errorCode, String message) {
				MyToast.show(message);
			}
		});
	}
	
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MembershipCertificationActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void updateHeadSuccess(String imageUrl) {
		ImageLoader.getInstance().loadImage("file://" + imageUrl, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				showLoadingDailog();
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				hideLoadingDailog();
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Saving the bitmap here is what lets the next button proceed to upload.
				cardBitmap = loadedImage;
				img_card.setImageBitmap(cardBitmap);
				hideLoadingDailog();
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				hideLoadingDailog();
			}
		});
	}

	@Override
	public void updateHeadFail(String err) {
		
	}	

}
