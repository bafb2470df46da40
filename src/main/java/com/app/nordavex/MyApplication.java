/*
 * Runs the chat demo's setup first, then keeps the application context in a static field and sets
 * up the shared Universal Image Loader once, so later displayImage calls in the adapters find it
 * ready.
 */
package com.app.nordavex;

import android.content.Context;

import com.easemob.chatuidemo.DemoApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The app's Application: also the chat demo's DemoApplication. Sets up image loading.
 */
public class MyApplication extends DemoApplication {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// getContext() returns null until this line has run, and MyPreference and VolleyController
		// both build themselves from it.
		context = getApplicationContext();
		// Images load below normal thread priority, newest request first, with up to 50 MB (50 *
		// 1024 * 1024 bytes) on disk and one cached size per image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	public static Context getContext() {
		return context;
	}
}
