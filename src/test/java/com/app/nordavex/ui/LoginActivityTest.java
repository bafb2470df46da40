/*
 * Drives LoginActivity against the test server: sending an SMS code, logging in with it, and a
 * later launch that skips the form. Other tests cover the local phone and code checks that run
 * before any request, and a success reply that carries no usable user. Each test fills the tel and
 * check_code fields through type, clicks send or next, then checks toasts, finishing and stored
 * state.
 */
package com.app.nordavex.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.app.nordavex.AppConfig;
import com.app.nordavex.AppTestSupport;
import com.app.nordavex.R;
import com.app.nordavex.ui.main.MainActivity;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.volley.VolleyController;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.db.UserDao;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

	/**
	 * Sets both fields at once. An empty code leaves check_code blank, so the send path or the
	 * empty-code check can be exercised.
	 */
	private static void type(LoginActivity a, String tel, String code) {
		((EditText) a.findViewById(R.id.tel)).setText(tel);
		((EditText) a.findViewById(R.id.check_code)).setText(code);
	}

	@Test
	public void logsInWithTheSmsCodeAndLaterStartsSkipTheForm() {
		String mobile = "13700004001";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, mobile, "");
		Button send = (Button) login.findViewById(R.id.send);
		send.performClick();
		// The code is read back from the server side, so the test can later type exactly what was
		// sent.
		waitFor(() -> server.lastCheckCode(mobile) != null && "发送成功".equals(lastToast()));
		// After a send, the button shows a countdown ending in 秒 and stays unclickable. Idling the
		// main looper for six seconds must bring it back to 发送 and clickable again.
		assertTrue(send.getText().toString().endsWith("秒"));
		assertFalse(send.isClickable());
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals("发送", send.getText().toString());
		assertTrue(send.isClickable());

		type(login, mobile, server.lastCheckCode(mobile));
		login.findViewById(R.id.next).performClick();
		// Finishing marks that the login reply has been handled; the toast and the MainActivity
		// start are checked after it.
		waitFor(login::isFinishing);
		assertEquals("登录成功", lastToast());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Login leaves the server's user id, a non-empty token and a stored password behind. The
		// second launch below then goes straight to MainActivity.
		assertEquals(server.userId(mobile).intValue(), LoginUtlis.getUserId());
		assertTrue(LoginUtlis.getUserToken().length() > 0);
		String password = RuntimeEnvironment.getApplication().getSharedPreferences("nordavex_preference", Context.MODE_PRIVATE)
				.getString("user_password", "");
		assertTrue(password.length() > 0);
		assertEquals(mobile, EMChatManager.getInstance().getCurrentUser());
		// The chat login makes the phone number EMChatManager's current user, and the contact
		// store gains the three built-in list entries.
		assertTrue(new UserDao(login).getContactList().keySet().containsAll(
				List.of("item_new_friends", "item_groups", "item_robots")));

		// A new launch after login finishes at once and starts MainActivity without showing the
		// form.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(again.isFinishing());
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void checksThePhoneAndCodeBeforeAskingTheServer() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Ten digits fails the phone check. This toast and the empty-code toast are asserted
		// without waiting, so they come from checks made on the device.
		type(login, "1370000400", "1234");
		login.findViewById(R.id.next).performClick();
		assertEquals("手机号码输入不正确", lastToast());
		type(login, "13700004002", "");
		login.findViewById(R.id.next).performClick();
		assertEquals("验证码不能为空!", lastToast());
		type(login, "13700004002", "0");
		login.findViewById(R.id.next).performClick();
		// A wrong code does reach the server, so its reply is awaited. The screen must stay open
		// and the token empty.
		waitFor(() -> "验证码错误".equals(lastToast()));
		assertFalse(login.isFinishing());
		assertEquals("", LoginUtlis.getUserToken());
	}

	@Test
	public void aSuccessReplyWithoutAUsableUserEndsTheWaitWithAMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, "13700004003", "1234");
		// Both replies claim success: the first has no result, and the second has a non-numeric
		// userId.
		for (String reply : new String[] { "{\"success\":true}", "{\"success\":true,\"result\":{\"userId\":\"x\"}}" }) {
			// Each reply is placed in VolleyController's ACache under the check URL for phone
			// 13700004003, code 1234 and an empty invite code, with an 86400-second lifetime.
			VolleyController.getInstance().getACache().put(AppConfig.SERVER_ADDRESS + "user/check?mobile=13700004003&checkCode=1234&inviteiCode=", reply, 86400);
			ShadowToast.reset();
			login.findViewById(R.id.next).performClick();
			// Asserted right after the click: the failure toast must show and the loading dialog
			// must already be closed.
			assertEquals("登录失败，请重试", lastToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
