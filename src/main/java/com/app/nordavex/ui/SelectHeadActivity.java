/*
 * Lets the user pick an avatar from the camera or the gallery, crops it into a new file and passes
 * that file's path to a static callback. A camera capture goes to tempAvatarUri, which then feeds
 * the cropper. A gallery pick feeds the cropper its returned URI, and both crop into outAvatarUri.
 * A non-OK result at any step finishes the activity, and both URIs are saved in instance state so
 * the chain survives recreation.
 */
package com.app.nordavex.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.interfaces.UpdateHeadCallback;
import com.app.nordavex.utlis.CropImageUtil;

public class SelectHeadActivity extends BaseActivity{

	private Uri outAvatarUri, tempAvatarUri;
	private TextView take_photo, choose_from_gallery;

	/**
	 * Static, so it must be set through setUpdateHeadCallback before the crop returns, and it
	 * outlives any single instance of this screen.
	 */
	private static UpdateHeadCallback mUpdateHeadCallback;

	private long avatarExtra = 0;
	public static final int REQUEST_CODE_TAKE_PHOTO = 1101;
	public static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;
	public static final int REQUEST_CROP_PHOTO = 1103;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_dialog_choose_photo);
		take_photo = (TextView) findViewById(R.id.take_photo);
		choose_from_gallery = (TextView) findViewById(R.id.choose_from_gallery);
		choose_from_gallery.setOnClickListener(myOnClickListener);
		take_photo.setOnClickListener(myOnClickListener);
		// The system may end the process while the camera or cropper is in front.
		if (savedInstanceState != null) {
			tempAvatarUri = savedInstanceState.getParcelable("tempAvatarUri");
			outAvatarUri = savedInstanceState.getParcelable("outAvatarUri");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("tempAvatarUri", tempAvatarUri);
		outState.putParcelable("outAvatarUri", outAvatarUri);
	}
	
	public static void start(Context cx){
		Intent intent = new Intent();
		intent.setClass(cx, SelectHeadActivity.class);
		cx.startActivity(intent);
	}
	
	
	public static void setUpdateHeadCallback(UpdateHeadCallback updateHeadCallback){
		SelectHeadActivity.mUpdateHeadCallback = updateHeadCallback;
	}
	

	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choose_from_gallery:
				try{
					// If no activity handles the gallery intent, the launch throws and the screen
					// simply closes.
					startActivityForResult(CropImageUtil.getChooseFromGalleryIntent(100), REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
				}catch(Exception e){
					finish();
				}
				break;
			case R.id.take_photo:
				// The camera writes into this file, and the crop step later reads it, so it must
				// stay set until the camera returns.
				tempAvatarUri = CropImageUtil.createImageFile();
				if(tempAvatarUri != null){
					Intent intent = CropImageUtil.getTakePhotoIntent(tempAvatarUri);
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
					}else{
						finish();
					}
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the camera, gallery or cropper ends the whole selection without calling the
		// callback.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
			outAvatarUri = CropImageUtil.createImageFile();
			if(outAvatarUri != null){
				Intent intent = CropImageUtil.getCropImageIntent(tempAvatarUri, outAvatarUri, 200);
				startActivityForResult(intent, REQUEST_CROP_PHOTO);
				}
			}

		if (requestCode == REQUEST_CODE_PHOTO_PICKED_WITH_DATA) {
			outAvatarUri = CropImageUtil.createImageFile();
			if(outAvatarUri != null){
				// Here the gallery result's data URI is the crop source, so no temporary file is
				// involved.
				Intent intent = CropImageUtil.getCropImageIntent(data.getData(), outAvatarUri, 200);
			startActivityForResult(intent, REQUEST_CROP_PHOTO);
				}
			}

		if (requestCode == REQUEST_CROP_PHOTO) {
			if (mUpdateHeadCallback != null) {
				// Reports the cropped file's path rather than its URI, then closes.
				mUpdateHeadCallback.updateHeadSuccess(outAvatarUri.getPath());
				finish();
				return;
			}
		}
	}

	class UploadAvatar extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			tempAvatarUri = null;
			outAvatarUri = null;
		}

	}
	
}
