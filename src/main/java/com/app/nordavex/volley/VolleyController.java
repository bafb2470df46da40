/*
 * getInstance lazily makes the single controller from the application context. The request queue
 * is built on the first getRequestQueue call, and the image loader on the first getImageLoader
 * call, reusing that same queue. Decoded bitmaps are cached in memory in an LruCache sized in
 * bytes, and the ACache lives as long as the controller.
 */
package com.app.nordavex.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.app.nordavex.MyApplication;

/**
 * One request queue, Volley image loader and reply cache for the whole app.
 */
public class VolleyController {

	private static VolleyController instance;

	private final Context context;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private final ACache aCache = new ACache();

	private VolleyController(Context context) {
		// Keeping only the application context means this static singleton holds no activity
		// alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized VolleyController getInstance() {
		if (instance == null) {
			instance = new VolleyController(MyApplication.getContext());
		}
		return instance;
	}

	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		return requestQueue;
	}

	/**
	 * synchronized like getRequestQueue, so concurrent first calls build one loader on one queue.
	 */
	public synchronized ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// The cache gets an eighth of the heap limit, capped at 8 MB: a 64 MB heap gives 8 MB
			// and a 32 MB heap gives 4 MB.
			final int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 8 * 1024 * 1024);
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(maxBytes) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Counting bytes instead of entries makes the limit a memory limit; an 800x600
					// ARGB_8888 bitmap counts 1,920,000 bytes.
					return value.getByteCount();
				}
			};
			imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}

	public ACache getACache() {
		return aCache;
	}
}
