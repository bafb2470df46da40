/*
 * Covers the two-tab order list and the review form it leads to. Orders are made on the test
 * server with the OrderSupport helpers. MyOrderActivity is then built, and each tab's ListView is
 * reached through the ViewPager's fragment tag. Rows are read through the adapter, where position
 * 0 is the list header. rate simulates a finger on the custom RatingBarView, and the review test
 * reads the stored order and course comments back from the server.
 */
package com.app.nordavex.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.nordavex.R;
import com.app.nordavex.model.OrderModel;
import com.app.nordavex.ui.book.BookListFragmentTest;
import com.app.nordavex.widgets.RatingBarView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My orders, and the review of a finished one. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest extends OrderSupport {

	static ListView tab(MyOrderActivity page, int index) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<index>", so index
		// 0 is the in-progress tab and 1 the finished tab.
		View view = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
		// The inner refreshable list is the one that holds the adapter, header and footer counted
		// by rows.
		return ((PullToRefreshListView) view.findViewById(R.id.listView)).getRefreshableView();
	}

	/** Taps the bar at the middle of its n-th star. */
	static void rate(RatingBarView bar, int stars) {
		// One star cell is a fifth of the padded width, capped at the bar height: a 500-wide bar
		// with no padding and height 60 gives min(100, 60) = 60.
		float cell = Math.min((bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 5f, bar.getHeight());
		// x is the centre of the chosen star: with cell 60 and no padding, stars = 4 gives 60 *
		// 3.5 = 210.
		float x = bar.getPaddingLeft() + cell * (stars - 0.5f), y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void ordersInProgressOpenTheirDetailAndFinishedOnesTheirReview() {
		int taker = user("13700006041", "接单丙");
		int me = user("13700006040", "订单丙");
		// One open order and two played ones. Only the second played order is commented, so the
		// finished tab holds one reviewed row and one unreviewed row.
		int open = order(me, 1), unreviewed = played(me, taker, 6), reviewed = played(me, taker, 6);
		post("order/comment", "orderId", reviewed, "userId", me);

		MyOrderActivity page = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		assertEquals("我的订场", text(page, R.id.tx_title));
		ListView underway = tab(page, 0), finished = tab(page, 1);
		// Both tabs load separately, so the wait covers both counts.
		waitFor(() -> rows(underway) == 1 && rows(finished) == 2);
		assertEquals("我订场", row(underway, 1, R.id.launch));
		assertEquals("上海滨江高尔夫俱乐部", row(underway, 1, R.id.court_name));
		assertEquals("已提交", row(underway, 1, R.id.order_dec));
		// Position 1 is the first data row, after the header.
		underway.performItemClick(null, 1, 0);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(open, detail.getIntExtra(OrderDetailActivity.KEY_ORDER_ID, 0));

		page.findViewById(R.id.item2).performClick();
		// newest first: the reviewed order, then the one still to review
		assertEquals("已评价", row(finished, 1, R.id.order_dec));
		assertEquals("待评价", row(finished, 2, R.id.order_dec));
		finished.performItemClick(null, 1, 0);
		// Clicking an order that has already been reviewed starts nothing.
		assertNull(shadowOf(page).getNextStartedActivity());
		finished.performItemClick(null, 2, 0);
		OrderReviewActivity opened = next(page, OrderReviewActivity.class);
		assertEquals(unreviewed, ((OrderModel) opened.getIntent().getSerializableExtra("order_info")).id);

		// a refresh that fails ends and says so
		offline();
		// finished is the inner list; two getParent calls climb to the PullToRefreshListView that
		// wraps it.
		PullToRefreshListView pulled = (PullToRefreshListView) finished.getParent().getParent();
		BookListFragmentTest.pull(pulled);
		// The pull must first start a refresh, or the end of the refresh would prove nothing.
		assertTrue(pulled.isRefreshing());
		waitFor(() -> !pulled.isRefreshing());
		assertTrue(lastToast().contains("ConnectException"));
		// The failed refresh keeps the rows already shown.
		assertEquals(2, rows(finished));
	}

	@Test
	public void aReviewRatesTheCourseAndPlayerAndIsStored() {
		int taker = user("13700006043", "接单丁");
		int me = user("13700006042", "订单丁");
		// The order is played on course 5, which the review form's course name below reflects.
		int id = played(me, taker, 5);
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView finished = tab(orders, 1);
		waitFor(() -> rows(finished) == 1);
		finished.performItemClick(null, 1, 0);
		OrderReviewActivity page = next(orders, OrderReviewActivity.class);
		assertEquals("深圳湾畔高尔夫球会", text(page, R.id.golf_name));
		assertEquals("张三", text(page, R.id.name));
		assertEquals(planDate(5, 0), text(page, R.id.time));
		int[] bars = { R.id.rb_teacher_player, R.id.rb_teacher_player2, R.id.rb_teacher_player3, R.id.rb_teacher_player4 };
		// The first four bars get four stars each, and the fifth bar below gets five.
		for (int bar : bars) {
			rate((RatingBarView) page.findViewById(bar), 4);
		}
		rate((RatingBarView) page.findViewById(R.id.rb_teacher_player5), 5);
		// Reading one bar back confirms that the tap landed on the intended star.
		assertEquals(4, ((RatingBarView) page.findViewById(R.id.rb_teacher_player)).getStarCount());
		((EditText) page.findViewById(R.id.stadium_evaluation)).setText("海风舒服，果岭快");
		((EditText) page.findViewById(R.id.stadium_evaluation1)).setText("接单及时");
		page.findViewById(R.id.send).performClick();
		waitFor(() -> "评价成功".equals(lastToast()));
		JsonObject kept = detail(id);
		assertEquals(true, kept.get("hasCommented").getAsBoolean());
		// The second text box is stored on the order. The course comment list read below carries
		// the score, and its first entry has 4.
		assertEquals("[\"接单及时\"]", kept.get("orderComments").toString());
		JsonArray comments = server.get("golfcourse/comment/list?golfcourseId=5&pageNo=1&pageSize=20").getAsJsonArray("result");
		assertEquals(4, comments.get(0).getAsJsonObject().get("score").getAsInt());

		// a second review is refused
		page.findViewById(R.id.send).performClick();
		// The server refuses a second review of the same order, so the form shows the failure
		// toast.
		waitFor(() -> "评价失败,请重试".equals(lastToast()));
	}
}
