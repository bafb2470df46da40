/*
 * start puts a title and a url into the Intent, and onCreate reads them back. It shows the title
 * in the bar, blank when missing, turns on JavaScript and loads the url, loading nothing when
 * there is none. onDestroy frees the WebView before the activity ends.
 */
package com.app.nordavex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;

/**
 * Shows a web page under a title bar. Links open in the same view.
 */
public class MyWebActivity extends BaseActivity {

	/**
	 * start and onCreate must use the same keys for the extras to arrive.
	 */
	private static final String KEY_TITLE = "title";
	private static final String KEY_URL = "url";

	private WebView webview;

	public static void start(Context context, String title, String url) {
		Intent intent = new Intent(context, MyWebActivity.class);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		String title = getIntent().getStringExtra(KEY_TITLE);
		// BaseActivity's setTitle also writes tx_title; a missing title becomes an empty string.
		setTitle(title == null ? "" : title);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra(KEY_URL);
		if (url != null) {
			webview.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		if (webview != null) {
			// destroy releases the WebView's resources, so the view must not be used after this.
			webview.destroy();
		}
		super.onDestroy();
	}
}
