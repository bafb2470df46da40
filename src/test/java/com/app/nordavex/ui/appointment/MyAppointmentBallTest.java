/*
 * Tests of MyAppointmentBallActivity's three pages (messages, in progress, finished) and of the
 * review screen. Each test opens a page through the tab method, acts on rows with the ApptSupport
 * helpers, and checks both the screen and the server's state. Some tests build their data through
 * server posts. Others rely on accounts and appointments the server already holds, such as
 * appointments 4 and 5. Failure paths are tested by going offline after the screen has loaded.
 */
package com.app.nordavex.ui.appointment;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.model.AppointmentCompleteModel;
import com.app.nordavex.model.AppointmentModel;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAppointmentBallTest extends ApptSupport {

	/**
	 * Clicking the tab moves the pager to page i. The wait is needed because page and source
	 * return null until that page's list has an adapter source.
	 */
	static PullToRefreshListView tab(MyAppointmentBallActivity a, int i, int tabId) {
		a.findViewById(tabId).performClick();
		waitFor(() -> source(page(a, i)) != null);
		return page(a, i);
	}

	@Test
	public void messagesAreAgreedOrRefusedAndAppointmentsOpenTheirDetail() {
		// Only the host signs in in the app. The two guests exist on the server only.
		int host = signIn("13700005800", "我的约球主");
		int yes = user("13700005801", "appt同意客");
		int no = user("13700005802", "appt拒绝客");
		int rsv = AppointmentDetailTest.publish(host, 8);
		// Each guest's join request puts one message on the host's messages page.
		for (int u : new int[] { yes, no }) {
			post("reserve/addReservation", "reservationId", rsv, "userId", host, "joinedUserId", u);
		}
		MyAppointmentBallActivity a = openMine("13700005800");
		PullToRefreshListView messages = tab(a, 0, R.id.item1);
		waitFor(() -> source(messages).size() == 2);
		// The refusing guest applied second but shows at row 0, so the later request is listed
		// first.
		assertTrue(rowText(messages, 0, R.id.court_name).startsWith("appt拒绝客申请加入你的约球"));
		row(messages, 1).findViewById(R.id.agree).performClick();
		waitFor(() -> rowText(messages, 1, R.id.tx_result).equals("已同意"));
		assertEquals(View.GONE, row(messages, 1).findViewById(R.id.agree).getVisibility());
		row(messages, 0).findViewById(R.id.refuse).performClick();
		waitFor(() -> rowText(messages, 0, R.id.tx_result).equals("已拒绝"));
		// The server's detail must list only the agreed guest as joined.
		JsonObject d = server.get("reserve/myDetail?id=" + rsv + "&userId=" + host).getAsJsonObject("result");
		assertEquals(1, d.getAsJsonArray("joinedUserInfos").size());
		assertEquals(yes, d.getAsJsonArray("joinedUserInfos").get(0).getAsJsonObject().get("userId").getAsInt());

		PullToRefreshListView going = tab(a, 1, R.id.item2);
		// This page was loaded before the agree, so it still shows its first count until its
		// refresh listener is called directly on the next line.
		assertEquals("暂无人应约", rowText(going, 0, R.id.pople));
		((MyAppointmentBalInlFragment) fragmentOf(a, 1)).myOnRefreshListener.onRefresh(going);
		waitFor(() -> rowText(going, 0, R.id.pople).equals("1人应约"));
		assertEquals(1, source(going).size());
		assertEquals("我想约 上海滨江高尔夫俱乐部 1人应约", rowText(going, 0, R.id.tx_lable) + " " + rowText(going, 0, R.id.title) + " "
				+ rowText(going, 0, R.id.pople));
		tapRow(going, 0);
		Intent detail = next(a);
		assertEquals(AppointmentDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail activity gets the appointment model with the reservation's id, and the share
		// flag is set to true.
		assertEquals(rsv, (int) ((AppointmentModel) detail.getSerializableExtra("data")).id);
		assertTrue(detail.getBooleanExtra("isShowShare", false));
	}

	@Test
	public void finishedAppointmentsOpenTheReviewUnlessReviewed() {
		// This seeded account has finished appointments 4 and 5. Each row is recorded as "id
		// hasCommented".
		MyAppointmentBallActivity a = openMine("13800000001");
		PullToRefreshListView done = tab(a, 2, R.id.item3);
		List<String> rows = new ArrayList<>();
		for (Object m : source(done)) {
			rows.add(((AppointmentCompleteModel) m).id + " " + ((AppointmentCompleteModel) m).hasCommented);
		}
		assertEquals("[4 false, 5 true]", rows.toString());
		assertEquals("我发起", rowText(done, 0, R.id.tx_lable));
		assertEquals("我参与", rowText(done, 1, R.id.tx_lable));
		// Tapping the reviewed appointment only shows a toast and starts nothing. Tapping the
		// unreviewed one opens the review with its model.
		tapRow(done, 1);
		assertEquals("约球已评价", lastToast());
		assertNull(next(a));
		tapRow(done, 0);
		Intent review = next(a);
		assertEquals(AppointmentReviewActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(4, ((AppointmentCompleteModel) review.getSerializableExtra("data")).id);
	}

	static void tapStar(View bar, int n) {
		// Treats the bar as five square stars whose size is the smaller of width/5 and height, and
		// hits the middle of star n. For example, a width of 250 and a height of 40 give stars 40
		// wide, so n=4 gives x=140.
		float x = (n - 0.5f) * Math.min(bar.getWidth() / 5f, bar.getHeight());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void reviewSendsEachPlayersStarsAndComment() throws Exception {
		MyAppointmentBallActivity mine = openMine("18600000004");
		PullToRefreshListView done = tab(mine, 2, R.id.item3);
		tapRow(done, 0);
		// The review activity is built from the intent the finished list started.
		AppointmentReviewActivity a = Robolectric.buildActivity(AppointmentReviewActivity.class, next(mine)).setup().get();
		LinearLayout body = (LinearLayout) a.findViewById(R.id.body);
		// The review body holds one row per other player. There are two here.
		waitFor(() -> body.getChildCount() == 2);
		assertEquals("上海滨江高尔夫俱乐部", text(a, R.id.golf_name));
		String[] said = { "球风稳健", "推杆很准" };
		for (int i = 0; i < 2; i++) {
			View row = body.getChildAt(i);
			// The first player gets 4 stars and the second gets 5.
			tapStar(row.findViewById(R.id.star), 4 + i);
			((EditText) row.findViewById(R.id.comment)).setText(said[i]);
		}
		assertEquals("老王", ((TextView) body.getChildAt(0).findViewById(R.id.name)).getText().toString());
		a.findViewById(R.id.send).performClick();
		waitFor(() -> "评价成功".equals(lastToast()));
		// After sending, the server marks appointment 4 as commented for user 4.
		assertTrue(find(list("reserve/myList4Finished?userId=4"), "id", 4).get("hasCommented").getAsBoolean());
		// Reads the server's private rComments list. Each record is written as "from>to score
		// comment", so the expected list shows user 4 rating users 1 and 3.
		Field f = server.getClass().getDeclaredField("rComments");
		f.setAccessible(true);
		List<String> kept = new ArrayList<>();
		for (Object c : (List<?>) f.get(server)) {
			kept.add(field(c, "from") + ">" + field(c, "to") + " " + field(c, "score") + " " + field(c, "comment"));
		}
		assertEquals("[4>1 4 球风稳健, 4>3 5 推杆很准]", kept.toString());
	}

	@Test
	public void aFailedReviewSaysSo() {
		signIn("18600000004");
		AppointmentCompleteModel done = new AppointmentCompleteModel();
		done.id = 4;
		// The review is built directly from a model with id 4, so the finished list isn't needed.
		AppointmentReviewActivity a = Robolectric.buildActivity(AppointmentReviewActivity.class, new Intent().putExtra("data", done)).setup().get();
		waitFor(() -> ((LinearLayout) a.findViewById(R.id.body)).getChildCount() == 2);
		// The connection is cut only after the player rows have loaded, so only the send fails.
		// The test passes once any toast appears.
		offline();
		a.findViewById(R.id.send).performClick();
		waitFor(() -> lastToast() != null);
	}

	@Test
	public void aFailedPullStopsTheRefreshOnEachPage() throws Exception {
		MyAppointmentBallActivity a = openMine("13700005900");
		int[] tabs = { R.id.item1, R.id.item2, R.id.item3 };
		for (int i = 0; i < 3; i++) {
			PullToRefreshListView list = tab(a, i, tabs[i]);
			offline();
			// Puts the list into its refreshing state, so the failed load is what must take it out
			// of that state.
			list.setRefreshing(false);
			((PullToRefreshBase.OnRefreshListener) field(fragmentOf(a, i), "myOnRefreshListener")).onRefresh(list);
			waitFor(() -> !list.isRefreshing());
			// Restores the test server's address before the next tab is opened, so that tab's
			// first load succeeds.
			AppConfig.SERVER_ADDRESS = server.url();
		}
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared in the object's own class, not in its
		// superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
