/*
 * Checks that an order pushed through JPush opens the acceptance screen, and what accepting it
 * does on the test server. push sends the broadcast the push library would deliver and idles the
 * main looper so the app's receiver handles it. It then builds AcceptedOrderActivity from the
 * intent the app started and waits for the order to load. The tests tap the accept button and read
 * the order back with detail.
 */
package com.app.nordavex.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.app.nordavex.R;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class AcceptedOrderActivityTest extends OrderSupport {

	/** Sends the order as the push service does, and opens what the app starts for it. */
	static AcceptedOrderActivity push(int orderId) {
		Application app = RuntimeEnvironment.getApplication();
		// The extra carries the JSON the receiver parses: an ORDER message type with the course
		// and order ids as strings.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"msgType\":\"ORDER\",\"golfcourseId\":\"1\",\"orderId\":\"" + orderId + "\"}"));
		// Idling the main looper delivers the broadcast before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AcceptedOrderActivity.class.getName(), started.getComponent().getClassName());
		// The intent is started from a non-activity context, which Android only allows with
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		AcceptedOrderActivity page = Robolectric.buildActivity(AcceptedOrderActivity.class, started).setup().get();
		// A filled golf_name shows that the order detail has loaded.
		waitFor(() -> text(page, R.id.golf_name).length() > 0);
		return page;
	}

	/** Taps the view where it shows in its window, as a finger does: a view that can't be seen there isn't hit. */
	static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Aims at the centre of the view in window coordinates: a 200x80 view at (40, 600) is hit
		// at (140, 640).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Dispatching from the root view goes through normal hit testing, unlike performClick, so
		// a covered or off-screen button is not pressed.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aPushedOrderShowsItsPlayerAndIsAcceptedFromMyOrders() {
		int owner = user("13700006050", "订单戊");
		int id = order(owner, 1, "张三", "李四", "王五", "赵六");
		signIn("13800000001"); // seed user 1 takes orders
		AcceptedOrderActivity page = push(id);
		assertEquals("确认接单", text(page, R.id.tx_title));
		assertEquals("订单戊", text(page, R.id.user_name));
		assertEquals("上海滨江高尔夫俱乐部", text(page, R.id.golf_name));
		assertEquals(planDate(1, 0), text(page, R.id.time));
		// The people view shows the count first, then each guest on its own line.
		assertEquals("4\n张三\n李四\n王五\n赵六", text(page, R.id.pople));
		// This is the phone that order() stores for every order, not the owner's mobile.
		assertEquals("13700006999", text(page, R.id.tel));
		assertEquals("早点开球", text(page, R.id.memo));

		tap(page.findViewById(R.id.next));
		waitFor(() -> page.isFinishing());
		assertEquals("接单成功", lastToast());
		assertEquals(MyOrderActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		JsonObject kept = detail(id);
		// Status 2 marks the order as accepted by the seed user.
		assertEquals(2, kept.get("status").getAsInt());
		assertEquals("老王", kept.getAsJsonObject("acceptOrderUserInfo").get("nickName").getAsString());
	}

	@Test
	public void theOwnerCannotAcceptTheirOwnOrder() {
		int owner = user("13700006051", "订单己");
		int id = order(owner, 1);
		AcceptedOrderActivity page = push(id);
		page.findViewById(R.id.next).performClick();
		waitFor(() -> "接单失败,请重试".equals(lastToast()));
		// The order stays at status 1, its state when created.
		assertEquals(1, detail(id).get("status").getAsInt());
	}
}
