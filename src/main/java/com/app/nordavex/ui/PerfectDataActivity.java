/*
 * Collects a nickname, sex, a handicap field, an avatar and member card images, then posts them as
 * one form to the server. Each image tap stores a selectAction, registers this activity as the
 * picker callback and opens SelectHeadActivity. When the cropped file path comes back through
 * updateHeadSuccess, ImageLoader decodes it into a Bitmap field and shows it in the matching view.
 * The next button checks the required fields and calls uploadData, which Base64-encodes the
 * bitmaps into the map. On success it broadcasts a refresh and closes the screen; a failure only
 * shows a toast.
 */
package com.app.nordavex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.BroadcastContent;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.interfaces.UpdateHeadCallback;
import com.app.nordavex.utlis.BitmapUtlis;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyPostData;
import com.app.nordavex.widgets.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

/**
 * Profile completion screen. Picked images arrive through UpdateHeadCallback from
 * SelectHeadActivity.
 */
public class PerfectDataActivity extends BaseActivity implements UpdateHeadCallback{
	
	private RelativeLayout lin_header;
	private RoundImageView img_head;
	private ImageView      img_card,img_card_bg;
	private EditText   nick_name,almost;
	private TextView next;
	private RadioButton  man,woman;
	/**
	 * Each bitmap stays null until its picked image has finished decoding. The null check on
	 * imageBitmap is what blocks upload without an avatar.
	 */
	private Bitmap       imageBitmap,cardBgBitmap,cardBitmap;
	/**
	 * Records which image the next updateHeadSuccess call fills. It must be set before
	 * SelectHeadActivity starts, since all three pickers share one callback.
	 */
	private int selectAction;
	
	/**
	 * These are the values of selectAction. The switch in updateHeadSuccess maps each one to its
	 * own bitmap field and view.
	 */
	public static final int ACTION_HEADER  = 0;
	public static final int ACTION_CARD    = 1;
	public static final int ACTION_CARD_BG = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_data);
		setupView();
	}
	
	/**
	 * Only the header row, the two card images and next get listeners. The sex buttons and the
	 * text fields are read only when uploadData runs.
	 */
	private void setupView(){
		lin_header = (RelativeLayout) findViewById(R.id.lin_header);
		img_head   = (RoundImageView) findViewById(R.id.img_head);
		nick_name  = (EditText) findViewById(R.id.nick_name);
		almost     = (EditText) findViewById(R.id.almost);
		next       = (TextView) findViewById(R.id.next);
		img_card   = (ImageView) findViewById(R.id.img_card);
		img_card_bg = (ImageView) findViewById(R.id.img_card_bg);
		man        = (RadioButton) findViewById(R.id.man);
		woman      = (RadioButton) findViewById(R.id.woman);
		
		lin_header.setOnClickListener(myClickListener);
		next.setOnClickListener(myClickListener);
		img_card.setOnClickListener(myClickListener);
		img_card_bg.setOnClickListener(myClickListener);
	}
	
	/**
	 * 点击事件
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_header:
				selectAction = ACTION_HEADER;
				// The callback is held statically by SelectHeadActivity. Registering again
				// replaces any earlier one.
				SelectHeadActivity.setUpdateHeadCallback(PerfectDataActivity.this);
				SelectHeadActivity.start(PerfectDataActivity.this);
				break;
			case R.id.img_card:
				selectAction = ACTION_CARD;
				SelectHeadActivity.setUpdateHeadCallback(PerfectDataActivity.this);
				SelectHeadActivity.start(PerfectDataActivity.this);
				break;
			case R.id.img_card_bg:
				selectAction = ACTION_CARD_BG;
				SelectHeadActivity.setUpdateHeadCallback(PerfectDataActivity.this);
				SelectHeadActivity.start(PerfectDataActivity.this);
				break;
			case R.id.next:
				// A nickname and an avatar are required. The member card image is optional.
				if(nick_name.getText().toString().trim().length()==0){
					MyToast.show("昵称不能为空");
				}else if(imageBitmap == null){
					MyToast.show("请选择头像");
				}else{
					uploadData();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Launches with a bare intent, and onCreate reads no extras.
	 */
	public static void start(Context cx){
		Intent intent = new Intent();
		intent.setClass(cx, PerfectDataActivity.class);
		cx.startActivity(intent);
	}
	
	private void uploadData(){
		StringBuffer URL = new StringBuffer();
		URL.append(AppConfig.SERVER_ADDRESS).append(Content.POST_USER_UPDATE_INFO);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("nickName", nick_name.getText().toString().trim());
		// "M" is sent only when man is checked. Any other state, including neither button checked,
		// sends "F".
		if(man.isChecked()){
			map.put("sex", "M");
		}else{
			map.put("sex", "F");
		}
		// The user id is read at send time, not when the screen opens.
		map.put("userId", String.valueOf(LoginUtlis.getUserId()));
		// uploadData is only reached after the avatar check, so photoImage is always sent.
		if(imageBitmap!=null){
			String image = BitmapUtlis.bitmapToBase64(imageBitmap);
			map.put("photoImage", image);
		}
		// An empty handicap field is sent as "0", otherwise the text as typed.
		map.put("usga", almost.getText().toString().length()==0 ? "0" : almost.getText().toString());
		// memberImage is always present, as an empty string when no card was picked.
		if(cardBitmap!=null){
			map.put("memberImage", BitmapUtlis.bitmapToBase64(cardBitmap));
		}else{
			map.put("memberImage", "");
		}
		// No loading dialog covers the upload, so next can be tapped again while a request is
		// pending. onError keeps the screen open for a retry.
		VolleyPostData.post(URL.toString(), map, new GetDataListener() {
			@Override
			public void onSuccess(String result) {
				// Receivers must register this exact action string, including its full-width "。".
				Intent intent = new Intent(BroadcastContent.BROADCAST_REFRESH_USER_DATA);
				sendBroadcast(intent);
				MyToast.show("资料补充完成");
				// Finishing after the broadcast returns the user to the previous screen once the
				// server accepts the data.
				finish();
			}
			@Override
			public void onError(int status, String result) {
				MyToast.show("出错,请重试!");
			}
		});
	}

	@Override
	public void updateHeadSuccess(final String imageUrl) {
			// The target image depends on selectAction at the moment the result arrives, not when
			// the picker was opened.
			switch (selectAction) {
			case ACTION_CARD:
				ImageLoader.getInstance().loadImage("file://" + imageUrl, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {showLoadingDailog();}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {hideLoadingDailog();}

					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						// A later pick for the same target replaces the earlier bitmap, and that
						// newer one is what gets uploaded.
						cardBitmap = loadedImage;
						img_card.setImageBitmap(cardBitmap);
						hideLoadingDailog();
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {hideLoadingDailog();}
				});
				break;
			case ACTION_CARD_BG:
				ImageLoader.getInstance().loadImage("file://" + imageUrl, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {showLoadingDailog();}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {hideLoadingDailog();}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						cardBgBitmap = loadedImage;
						img_card_bg.setImageBitmap(cardBgBitmap);
						hideLoadingDailog();
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {hideLoadingDailog();}
				});
				break;
			case ACTION_HEADER:
				ImageLoader.getInstance().loadImage("file://" + imageUrl, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {showLoadingDailog();}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {hideLoadingDailog();}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						// Setting imageBitmap is what lets the next button pass its avatar check.
						imageBitmap = loadedImage;
						img_head.setImageBitmap(imageBitmap);
						hideLoadingDailog();
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {hideLoadingDailog();}
				});
				break;
			default:
				break;
			}
	}

	/**
	 * Left empty, so a failed pick leaves every earlier image and bitmap as it was.
	 */
	@Override
	public void updateHeadFail(String message) {
		
	}
	
	
	

}
