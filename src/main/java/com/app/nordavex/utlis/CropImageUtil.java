package com.app.nordavex.utlis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.app.nordavex.MyApplication;

import java.io.File;

/**
 * Intents for picking, taking and cropping a photo. Files are plain file Uris in the app's
 * external cache (or pictures) directory.
 */
public class CropImageUtil {

	/** A new empty jpg file, or null when no writable directory is available. */
	public static Uri createImageFile() {
		try {
			Context context = MyApplication.getContext();
			File dir = context.getExternalCacheDir();
			if (dir == null) {
				dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			}
			if (dir == null || (!dir.exists() && !dir.mkdirs())) {
				return null;
			}
			return Uri.fromFile(File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Picks one image; the result's getData() is its Uri. The size is applied later by the crop
	 * step, so it is not used here.
	 */
	public static Intent getChooseFromGalleryIntent(int size) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}

	/** The camera writes the full-size photo to output. */
	public static Intent getTakePhotoIntent(Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return intent;
	}

	/** Crops input to a size x size square, written as jpg to output (no data in the result). */
	public static Intent getCropImageIntent(Uri input, Uri output, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(input, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}
}
