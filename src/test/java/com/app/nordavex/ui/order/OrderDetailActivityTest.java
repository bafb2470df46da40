/*
 * Checks the order detail screen through an order's life: new, accepted, confirmed, played and
 * cancelled. open builds OrderDetailActivity for an order id and waits until the course name is
 * filled and cancel_order shows the expected label. That one button changes its text and action
 * with the order status. Orders are set up with the OrderSupport helpers and direct server calls,
 * and the final state is read back with detail.
 */
package com.app.nordavex.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.nordavex.R;
import com.app.nordavex.model.OrderModel;
import com.app.nordavex.ui.popwindow.ShareDialog;
import com.app.nordavex.widgets.DateTimeWidget;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.umeng.socialize.controller.UMSocialService;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends OrderSupport {

	static OrderDetailActivity open(int orderId, String button) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
				.putExtra(OrderDetailActivity.KEY_ORDER_ID, orderId);
		OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// Waiting on the button label as well as the data ensures the status-dependent layout is
		// applied before any check.
		waitFor(() -> text(page, R.id.court).length() > 0 && text(page, R.id.cancel_order).equals(button));
		return page;
	}

	static boolean shown(OrderDetailActivity page, int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aNewOrderShowsItsFactsSharesAndCanBeCancelled() {
		int me = user("13700006030", "订单甲");
		int id = order(me, 1);
		OrderDetailActivity page = open(id, "取消订单");
		assertEquals("订场信息", text(page, R.id.tx_title));
		assertEquals("上海滨江高尔夫俱乐部", text(page, R.id.court));
		assertEquals(planDate(1, 0), text(page, R.id.time));
		// The count is followed by a space and a line break, then the guest names with no
		// separator.
		assertEquals("2人 \n张三李四", text(page, R.id.pople));
		assertEquals("880 * 2 = 1760", text(page, R.id.price));
		assertEquals("50", text(page, R.id.red));
		assertEquals("早点开球", text(page, R.id.memo));
		assertEquals("订单已提交，等待球友接单", text(page, R.id.tip));
		// A new order shows only the first status panels.
		assertTrue(shown(page, R.id.middle_status_1) && shown(page, R.id.bottom_status_1) && !shown(page, R.id.middle_status_2));

		// The share icon only appears after loading, so it is awaited.
		waitFor(() -> shown(page, R.id.img_right));
		page.findViewById(R.id.img_right).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof ShareDialog && share.isShowing());
		share.findViewById(R.id.share_weixin).performClick();
		// The last post is the one the WeChat button just made.
		UMSocialService.Post post = UMSocialService.POSTS.get(UMSocialService.POSTS.size() - 1);
		assertEquals("我在上海滨江高尔夫俱乐部订场了", post.title);
		assertTrue(post.url.endsWith("share/page?type=order&id=" + id));

		page.findViewById(R.id.cancel_order).performClick();
		waitFor(() -> "订单取消成功".equals(lastToast()));
		assertEquals(View.GONE, page.findViewById(R.id.bottom_tool).getVisibility());
		// Cancelling sets status 5. Reopening shows the cancelled title and hides both the top and
		// the bottom sections.
		assertEquals(5, detail(id).get("status").getAsInt());
		OrderDetailActivity cancelled = open(id, "取消订单");
		assertEquals("订单已取消", text(cancelled, R.id.tx_title));
		assertTrue(!shown(cancelled, R.id.lin_top) && !shown(cancelled, R.id.lin_bottom));
	}

	@Test
	public void anAcceptedOrderIsConfirmedWithItsRealTimeThenLeadsToChatAndReview() {
		int taker = user("13700006032", "接单乙");
		int me = user("13700006031", "订单乙");
		int id = order(me, 1);
		// The taker accepts through the server, which moves the button label to the confirm
		// action.
		post("order/receive/accept", "orderId", id, "acceptUserId", taker);
		OrderDetailActivity page = open(id, "订场信息确认");
		assertTrue(shown(page, R.id.middle_status_2));
		assertEquals("球友接单乙已经接单，等待球场确认中", text(page, R.id.user_dec));

		page.findViewById(R.id.cancel_order).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// the minute column's ▲
		ViewGroup widget = (DateTimeWidget) confirm.findViewById(R.id.dateTimeWidget);
		((ViewGroup) widget.getChildAt(8)).getChildAt(0).performClick();
		String picked = ((Button) confirm.findViewById(R.id.datetime)).getText().toString();
		// The picked text must be today in yyyy-MM-dd, followed by a time with zero seconds.
		assertTrue(picked, picked.matches(LocalDate.now() + " \\d\\d:\\d\\d:00"));
		// Cancelling leaves the order unconfirmed, so the dialog can be opened again.
		confirm.findViewById(R.id.cancel).performClick();
		// left unchanged, the time the widget shows is sent
		page.findViewById(R.id.cancel_order).performClick();
		confirm = ShadowDialog.getLatestDialog();
		widget = (DateTimeWidget) confirm.findViewById(R.id.dateTimeWidget);
		String time = "";
		// Even children 0, 2, 4, 6 and 8 are the columns, each with its value in child 1. i = 0
		// and 2 append '-', i = 4 a space, and i = 6 and 8 ':', then "00" completes the seconds.
		for (int i = 0; i < 9; i += 2) {
			time += ((TextView) ((ViewGroup) widget.getChildAt(i)).getChildAt(1)).getText() + (i < 4 ? "-" : i == 4 ? " " : ":");
		}
		time += "00";
		confirm.findViewById(R.id.confirm).performClick();
		// Once confirmed, the button becomes the chat action.
		waitFor(() -> text(page, R.id.cancel_order).equals("对话"));
		assertEquals("接单成功", lastToast());
		assertTrue(shown(page, R.id.middle_status_3) && shown(page, R.id.bottom_status_2));
		assertEquals("订场已确认，开球时间 " + time, text(page, R.id.tip));

		page.findViewById(R.id.cancel_order).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is addressed by the taker's mobile.
		assertEquals("13700006032", chat.getStringExtra("userId"));

		// once the day has passed the order waits for a review
		int played = played(me, taker, 1);
		// A played order shows the review button. Clicking it starts the review with the order
		// passed as a serialized OrderModel.
		OrderDetailActivity done = open(played, "评价");
		done.findViewById(R.id.cancel_order).performClick();
		Intent review = shadowOf(done).getNextStartedActivity();
		assertEquals(OrderReviewActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(played, ((OrderModel) review.getSerializableExtra("order_info")).id);
	}

	@Test
	public void theButtonDoesNothingWhileTheOrderIsNotLoaded() {
		user("13700006033", "订单庚");
		// With the server unreachable, the order never loads.
		offline();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra(OrderDetailActivity.KEY_ORDER_ID, 1);
		OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		page.findViewById(R.id.cancel_order).performClick();
		// A toast signals that loading failed. Then a second click must also start no screen and
		// open no dialog.
		waitFor(() -> lastToast() != null);
		page.findViewById(R.id.cancel_order).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
