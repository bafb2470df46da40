/*
 * Tests GolfDetailActivity and the course facts screen it opens, using the OrderSupport helpers.
 * The first test checks the course's text, rating, image and calendar of plan dates. It shows that
 * ordering needs a picked date that is also a plan date, and that it then starts
 * OrderConfirmActivity with that date. The second test opens the facts screen from the image and
 * checks its fields and the first comment row.
 */
package com.app.nordavex.ui.court;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;
import com.app.nordavex.R;
import com.app.nordavex.ui.order.OrderConfirmActivity;
import com.app.nordavex.ui.order.OrderSupport;
import com.app.nordavex.widgets.RatingBarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.taptwo.android.widget.calendar.CalendarCard;

@RunWith(RobolectricTestRunner.class)
public class GolfDetailActivityTest extends OrderSupport {

	@Test
	public void showsTheCourseAndItsPlanDatesAndOrdersOnlyOnAPlanDate() {
		user("13700006010", "订场乙");
		GolfDetailActivity detail = golfDetail(2);
		assertEquals("上海东郊高尔夫球场", text(detail, R.id.tx_title));
		assertEquals("上海市闵行区东郊路200号", text(detail, R.id.address));
		assertEquals(3, ((RatingBarView) detail.findViewById(R.id.rb_teacher_player)).getStarCount());
		NetworkImageView image = (NetworkImageView) detail.findViewById(R.id.image);
		waitFor(() -> { // Volley's ImageLoader hands out replies after 100 ms
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// The test keeps idling until the loaded bitmap, with the served image's width,
			// replaces the placeholder.
			return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96;
		});
		CalendarCard card = calendar(detail);
		// The calendar holds one plan date for each plan the server lists for course 2.
		assertEquals(server.get("golfcourse/plans?golfId=2").getAsJsonArray("result").size(), card.getListPlansDataTime().size());

		Calendar month = Calendar.getInstance();
		// The label is the 1-based month followed by 月.
		assertEquals((month.get(Calendar.MONTH) + 1) + "月", text(detail, R.id.tvCurrentMonth));
		detail.findViewById(R.id.bt_order).performClick();
		// Ordering with no date picked only shows a toast.
		assertEquals("请选择日期", lastToast());
		detail.findViewById(R.id.btnNextMonth).performClick();
		month.add(Calendar.MONTH, 1);
		assertEquals((month.get(Calendar.MONTH) + 1) + "月", text(detail, R.id.tvCurrentMonth));
		// next month this course has plans on the 2nd, 5th, 8th, ... only
		tapDay(card, month, 1);
		detail.findViewById(R.id.bt_order).performClick();
		// Day 1 isn't a plan date, so the order shows a toast and starts nothing.
		assertEquals("请选择可订场的日期", lastToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		tapDay(card, month, 2);
		detail.findViewById(R.id.bt_order).performClick();
		Intent confirm = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		// The time extra has the form year-month-02 with a two-digit month, which is the day
		// tapped in the next month.
		assertEquals(String.format(Locale.US, "%tY-%<tm-02", month), confirm.getStringExtra(OrderConfirmActivity.KEY_TIME));
		detail.findViewById(R.id.btnPreMonth).performClick();
		// Going back one month returns the label to the current month.
		assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月", text(detail, R.id.tvCurrentMonth));
	}

	@Test
	public void theImageOpensTheCourseFactsAndComments() {
		user("13700006011", "订场丙");
		GolfDetailActivity detail = golfDetail(4);
		detail.findViewById(R.id.image).performClick();
		// Clicking the image opens the facts screen for the same course.
		GolfDescriptionActivity facts = next(detail, GolfDescriptionActivity.class);
		assertEquals("山地球场", text(facts, R.id.court));
		assertEquals("张伟", text(facts, R.id.designers));
		assertEquals("7200码", text(facts, R.id.fairway_length));
		assertEquals("本特草 早熟禾", text(facts, R.id.memo) + " " + text(facts, R.id.grass_court));
		assertEquals("联系电话: 010-60002001", text(facts, R.id.tel));
		ListView comments = ((PullToRefreshListView) facts.findViewById(R.id.listView)).getRefreshableView();
		// Comments load asynchronously. Row 1 is the first comment, because position 0 is the
		// list's header.
		waitFor(() -> rows(comments) > 0);
		assertEquals("山景一流，推荐", row(comments, 1, R.id.title));
		assertEquals(5, ((RatingBarView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.rb_teacher_player)).getStarCount());
	}
}
