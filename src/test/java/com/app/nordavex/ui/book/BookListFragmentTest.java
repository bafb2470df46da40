/*
 * Tests the book tab of MainActivity. It first lists courses from every city, then narrows them to
 * the city picked in the region popup, reloads the same city on a pull, and opens a course's
 * detail on a tap. The pull method makes a finger-drag gesture out of raw touch events.
 */
package com.app.nordavex.ui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.nordavex.R;
import com.app.nordavex.ui.court.GolfDetailActivity;
import com.app.nordavex.ui.main.MainActivity;
import com.app.nordavex.ui.order.OrderSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookListFragmentTest extends OrderSupport {

	@Test
	public void coursesUnderTheBannerFollowThePickedCityAndOpenTheirDetail() throws Exception {
		user("13700006000", "订场甲");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_book).performClick();
		// The book fragment is added after the tab click, so the test waits until the fragment
		// manager can find it.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("book") != null);
		View page = main.getSupportFragmentManager().findFragmentByTag("book").getView();
		PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.listView);
		ListView list = ptr.getRefreshableView();
		// Waits until the list has more than two rows, which means the course data has arrived.
		waitFor(() -> rows(list) > 2);
		assertEquals(6, rows(list)); // the courses (category 1) of every city
		assertEquals("上海滨江高尔夫俱乐部", row(list, 1, R.id.title));
		assertEquals("滨海球场    18洞", row(list, 1, R.id.text_description));
		assertEquals("上海市浦东新区滨江大道88号", row(list, 1, R.id.address));
		assertEquals("￥880", row(list, 1, R.id.price));

		// The region label opens the city popup. Its domestic and foreign grids fill from an async
		// load, which the next lines wait for.
		main.findViewById(R.id.region).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView domestic = (GridView) popup.getContentView().findViewById(R.id.domestic_gridView);
		GridView foreign = (GridView) popup.getContentView().findViewById(R.id.foreign_gridView);
		waitFor(() -> domestic.getAdapter().getCount() > 0 && foreign.getAdapter().getCount() > 0);
		assertEquals("国外(2)", ((TextView) popup.getContentView().findViewById(R.id.foreign_title)).getText().toString());
		assertEquals("曼谷 (1)", ((TextView) foreign.getAdapter().getView(0, null, foreign)).getText().toString());
		assertEquals("上海 (3)", ((TextView) domestic.getAdapter().getView(0, null, domestic)).getText().toString());
		// Picking the first domestic city closes the popup, sets the label, and reloads the list
		// with that city's courses only.
		domestic.performItemClick(null, 0, 0);
		assertFalse(popup.isShowing());
		assertEquals("上海", text(main, R.id.region));
		waitFor(() -> rows(list) == 2);

		// a pull reloads the same city
		pull(ptr);
		// The gesture alone puts the list into its refreshing state. That state ends when the
		// reload returns.
		assertTrue(ptr.isRefreshing());
		waitFor(() -> !ptr.isRefreshing());
		assertEquals(2, rows(list));
		assertEquals("上海东郊高尔夫球场", row(list, 2, R.id.title));

		// Position 2 is the second Shanghai course, and its detail is started with golf id 2.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(GolfDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra(GolfDetailActivity.KEY_GOLFID, 0));
	}

	/** Drags the list down from its top and lets go, as a finger pulls to refresh. */
	public static void pull(View view) {
		// Every event shares the down time t. There are 20 moves from y=30 to y=600 in steps of
		// 30, each timed y ms after t, and the up comes 700 ms after t.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 600; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}
}
