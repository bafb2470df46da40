package com.app.nordavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.app.nordavex.utlis.MyPreference;
import com.app.nordavex.volley.VolleyController;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as a device would: the backend stand-in on this machine, the app pointed at it,
 * the manifest's permissions granted as an install grants them, and the app's singletons fresh
 * for each new Application that Robolectric creates.
 */
public abstract class AppTestSupport {

	protected static BackendServer server;

	@Before
	public void startBackend() throws Exception {
		if (server == null) {
			server = BackendServer.start();
		}
		AppConfig.SERVER_ADDRESS = server.url();
		for (Class<?> c : new Class<?>[] { MyPreference.class, VolleyController.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
	}

	/** Points the app at a closed port of this machine, so its requests fail as with no network. */
	protected static void offline() {
		AppConfig.SERVER_ADDRESS = "http://127.0.0.1:1/";
	}

	/** Lets the main looper run until the condition holds (replies arrive on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10_000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting");
	}

	/** Signs in as the given phone number the way LoginActivity stores it; returns the user id. */
	protected static int signIn(String mobile) {
		JsonObject body = new JsonObject();
		body.addProperty("mobile", mobile);
		server.post("user/getCheckCode", body);
		JsonObject result = server.get("user/check?mobile=" + mobile + "&checkCode=" + server.lastCheckCode(mobile)
				+ "&inviteiCode=").getAsJsonObject("result");
		MyPreference.getInstance().storeToken(result.get("token").getAsString());
		MyPreference.getInstance().storeUserId(result.get("userId").getAsInt());
		MyPreference.getInstance().storeUserPassword(result.get("password").getAsString());
		EMChatManager.getInstance().login(mobile, result.get("password").getAsString(), null);
		DemoApplication.getInstance().setUserName(mobile);
		return result.get("userId").getAsInt();
	}

	/** Signs in as above, with the nickname set through the backend. */
	protected static int signIn(String mobile, String nick) {
		int id = signIn(mobile);
		post("user/updateUserInfo", "userId", id, "nickName", nick);
		return id;
	}

	/** A JSON object of the given keys and values. */
	protected static JsonObject body(Object... kv) {
		JsonObject body = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			body.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
		}
		return body;
	}

	/** Posts the keys and values to the backend stand-in as the app would; its reply. */
	protected static JsonObject post(String path, Object... kv) {
		return server.post(path, body(kv));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Saves what the activity's window shows to target/screens/NAME.png. */
	public static void screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
