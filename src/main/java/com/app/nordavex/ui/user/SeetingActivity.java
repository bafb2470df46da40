/*
 * Settings screen that shows the size of the app's external cache and lets the user delete it,
 * plus two on/off switches whose values live on the server. onCreate finds the views, fills in the
 * cache label, then fetches the user's settings. On success the switch images are drawn and the
 * fetched SetModel is kept. The toggle methods read that model, flip the image, post the single
 * changed property and store the new value, so the next tap inverts it again. The cache size is a
 * recursive sum of file lengths, formatted with 1024-based units.
 */
package com.app.nordavex.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.MyApplication;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.model.SetModel;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.volley.VolleyPostData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;

public class SeetingActivity extends BaseActivity {
	private ImageView img_learning;
	private ImageView img_learning1;
	private TextView tx_cache;
	private View cache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setupView();
		setTitle("设置");
		loadUserConfig();
	}

	private void setupView() {
		cache = findViewById(R.id.cache);
		tx_cache = (TextView) findViewById(R.id.tx_cache);
		img_learning = (ImageView) findViewById(R.id.img_learning);
		img_learning1 = (ImageView) findViewById(R.id.img_learning1);
		// Runs after the findViewById calls because loadCache writes into tx_cache.
		loadCache();
		cache.setOnClickListener(myClickListener);
		img_learning.setOnClickListener(myClickListener);
		img_learning1.setOnClickListener(myClickListener);
	}

	private void loadCache() {
		try {
			File file = MyApplication.getContext().getExternalCacheDir();
			// The size is wrapped as "(" + size + ")", so 1536 bytes gives "(1.50KB)". If sizing
			// throws, the catch leaves the label's previous text unchanged.
			String strCache = getCacheSize(file) + ")";
			tx_cache.setText("清除缓存(" + strCache);
		} catch (Exception e) {
		}

	}

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.cache:
				// 清空缓存
				File file = MyApplication.getContext().getExternalCacheDir();
				// deleteDir removes the cache directory itself as well as its contents. The toast
				// appears whatever deleteDir returns, and loadCache then recounts whatever is
				// left.
				deleteDir(file);
				MyToast.show("清空成功");
				loadCache();
				break;
			case R.id.img_learning:
				setAcceptSearch();
				break;
			case R.id.img_learning1:
				setAcceptOrder();
				break;
			}
		}
	};
	/**
	 * Filled by loadUserConfig's success callback. The two toggle methods read it and update it;
	 * until a config loads it holds no values, which the switches show as off.
	 */
	private SetModel setModel = new SetModel();

	public void setAcceptOrder() {
		// Only "Y", in any case, counts as on. Null or any other value counts as off, so the first
		// tap before a config loads turns the switch on.
		if ("Y".equalsIgnoreCase(setModel.acceptOrder)) {
			img_learning1.setImageResource(R.drawable.common_switchoff);
			// The image and the local value change without waiting for the server reply. The
			// post's error callback is empty, so a failed post leaves the switch showing the new
			// value.
			sendSet("acceptOrder", "N");
			setModel.acceptOrder = "N";
		} else {
			img_learning1.setImageResource(R.drawable.common_switchon);
			sendSet("acceptOrder", "Y");
			setModel.acceptOrder = "Y";
		}

	}

	public void setAcceptSearch() {
		if ("Y".equalsIgnoreCase(setModel.acceptSearch)) {
			img_learning.setImageResource(R.drawable.common_switchoff);
			sendSet("acceptSearch", "N");
			setModel.acceptSearch = "N";
		} else {
			img_learning.setImageResource(R.drawable.common_switchon);
			sendSet("acceptSearch", "Y");
			setModel.acceptSearch = "Y";
		}
	}

	/**
	 * Uses the same "Y" rule as the toggle methods, so the drawn state matches what the next tap
	 * will flip.
	 */
	private void bindUi(SetModel set) {
		if ("Y".equalsIgnoreCase(set.acceptSearch)) {
			img_learning.setImageResource(R.drawable.common_switchon);
		} else {
			img_learning.setImageResource(R.drawable.common_switchoff);
		}

		if ("Y".equalsIgnoreCase(set.acceptOrder)) {
			img_learning1.setImageResource(R.drawable.common_switchon);
		} else {
			img_learning1.setImageResource(R.drawable.common_switchoff);
		}
	}

	/**
	 * 加载设置
	 */
	private void loadUserConfig() {
		showLoadingDailog();
		String url = AppConfig.SERVER_ADDRESS + Content.GET_USER_GETUSERSET + "?userId="
				+ LoginUtlis.getUserId();
		VolleyGetData.get(url, new GetDataListener() {
			@Override
			public void onSuccess(final String result) {
				try {
					Type type = new TypeToken<BaseModel<SetModel>>() {
					}.getType();
					BaseModel<SetModel> temp = new Gson().fromJson(result,
							type);
					// If temp.result is null, bindUi throws inside the try. The catch passes the
					// raw response to onError, which toasts it and hides the dialog. In that case
					// setModel keeps its old value.
					bindUi(temp.result);
					setModel = temp.result;
					hideLoadingDailog();
				} catch (Exception e) {
					onError(GetDataListener.ERROR_FORMAT, result);
				}
			}

			@Override
			public void onError(int statusCode, String msg) {
				MyToast.show(msg);
				hideLoadingDailog();
			}
		}, false);
	}

	// 递归
	private static boolean deleteDir(File dir) {
		// Depth-first: children are deleted before their parent, and the first failure returns
		// false at once, leaving later siblings in place. A plain file skips the loop and is
		// deleted directly.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// A null dir yields false without touching the file system.
		return dir != null && dir.delete();
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SeetingActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 发送
	 */
	private void sendSet(String prop, String value) {
		// Sends a form post with prop, value and userId. A success only shows a toast.
		String url = AppConfig.SERVER_ADDRESS + Content.POST_USER_SET;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("prop", prop);
		map.put("value", value);
		map.put("userId", LoginUtlis.getUserId() + "");
		VolleyPostData.post(url, map, new GetDataListener() {
			@Override
			public void onSuccess(final String result) {
				MyToast.show("设置成功");
			}

			@Override
			public void onError(int statusCode, String msg) {
			}
		});
	}

	/**
	 * 取得文件大小
	 */
	public static long getFolderSize(File file) throws Exception {
		// Adds up file lengths by recursing into subdirectories. Any exception is printed, and the
		// total gathered so far at this level is returned.
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 转换文件大小
	 */
	public static String getFormatSize(double size) {
		// Each step divides by 1024 and stops at the first unit whose value is below 1. Under 1024
		// bytes the raw double is returned, so 512 gives "512.0Byte".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Double.toString feeds BigDecimal the short decimal form, and HALF_UP then rounds to
			// two places. For example, 1536 / 1024 = 1.5 gives "1.50KB".
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		// Unlike the other branches, this one builds the BigDecimal straight from the double. It
		// is still rounded to two places.
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}

	/**
	 * 取得缓存大小
	 */
	public static String getCacheSize(File file) throws Exception {
		// The long byte count widens to double for getFormatSize.
		return getFormatSize(getFolderSize(file));
	}
}
