package com.app.nordavex.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.app.nordavex.AppTestSupport;
import com.app.nordavex.R;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Helpers for the account screens' tests: users with a profile, images, and the host's photo apps. */
public abstract class AccountTestSupport extends AppTestSupport {

	/** Signs in and gives the user a nickname (and a photo of the colour when not 0) through the server. */
	protected static int member(String mobile, String nick, int photoColor) {
		int id = signIn(mobile);
		JsonObject body = new JsonObject();
		body.addProperty("userId", "" + id);
		body.addProperty("nickName", nick);
		body.addProperty("sex", "M");
		if (photoColor != 0) {
			body.addProperty("photoImage", Base64.encodeToString(png(photoColor, 40), Base64.DEFAULT));
		}
		server.post("user/updateUserInfo", body);
		return id;
	}

	protected static JsonObject info(int userId) {
		return server.get("user/getUserInfo?userId=" + userId).getAsJsonObject("result");
	}

	protected static byte[] png(int color, int size) {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static void write(Uri uri, int color, int size) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(uri.getPath()))) {
			out.write(png(color, size));
		}
	}

	/** Colour in the middle of the image view's bitmap, or 0 without one. */
	protected static int shownColor(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** The host's media store, as Intent asks it to scan a camera's output file: answers the file's own Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Whether two colours differ by less than JPEG's rounding. */
	protected static boolean near(int color, int expected) {
		return Math.abs(Color.red(color) - Color.red(expected)) < 8 && Math.abs(Color.green(color) - Color.green(expected)) < 8
				&& Math.abs(Color.blue(color) - Color.blue(expected)) < 8;
	}

	/** Gives the host a camera app and the media store that a camera intent asks to scan its file. */
	protected static void installCamera() {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.camera";
		app.activityInfo.name = "com.example.camera.Capture";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * Answers the SelectHeadActivity that host just started, as the user and the host's apps would: the
	 * gallery (or the camera) gives a photo, the crop app checks its input and writes a 200px square of the colour.
	 */
	protected static SelectHeadActivity pickPhoto(Activity host, int color, boolean camera) throws Exception {
		SelectHeadActivity select = Robolectric.buildActivity(SelectHeadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		ShadowActivity shadow = shadowOf(select);
		Uri photo;
		if (camera) {
			installCamera();
			select.findViewById(R.id.take_photo).performClick();
			ShadowActivity.IntentForResult shot = shadow.getNextStartedActivityForResult();
			write(photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0xFF000000, 400);
			shadow.receiveResult(shot.intent, Activity.RESULT_OK, null);
		} else {
			select.findViewById(R.id.choose_from_gallery).performClick();
			write(photo = Uri.fromFile(File.createTempFile("gallery", ".png")), 0xFF000000, 400);
			shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
		}
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(photo, crop.intent.getData());
		write(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), color, 200);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
		return select;
	}
}
