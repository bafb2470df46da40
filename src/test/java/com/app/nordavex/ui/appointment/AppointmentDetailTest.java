/*
 * Tests AppointmentDetailActivity against the test server. It covers what the screen shows for a
 * published appointment, applying to join, the switch to group chat once the application is
 * accepted, refusals for full or repeated applications, and the share button. publish and joins
 * set up server state through the app's own endpoints. open builds the screen from an
 * AppointmentModel that carries only the id and returns once the detail has loaded. awaitReply
 * waits for the loading dialog to go away.
 */
package com.app.nordavex.ui.appointment;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nordavex.R;
import com.app.nordavex.model.AppointmentModel;
import com.app.nordavex.ui.popwindow.LoadingDialog;
import com.app.nordavex.ui.popwindow.ShareDialog;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppointmentDetailTest extends ApptSupport {

	/**
	 * The extra pairs in more are appended after the defaults. For example, publish(host, 4,
	 * "peoples", 1) sends peoples 3 and then peoples 1, and the full-appointment test needs the
	 * later value to apply.
	 */
	public static int publish(int user, int days, Object... more) {
		Object[] kv = { "userId", user, "playDate", LocalDate.now().plusDays(days), "golfcourseId", 1, "payMethod", "AA", "bet", "CHEER", "peoples", 3 };
		Object[] all = Arrays.copyOf(kv, kv.length + more.length);
		System.arraycopy(more, 0, all, kv.length, more.length);
		// The result is the new reservation's id.
		return post("reserve/publish", all).get("result").getAsInt();
	}

	static AppointmentDetailActivity open(int rsv, boolean share) {
		AppointmentModel m = new AppointmentModel();
		m.id = rsv;
		// isShowShare controls whether the share icon img_right may appear.
		Intent intent = new Intent().putExtra("data", m).putExtra("isShowShare", share);
		AppointmentDetailActivity a = Robolectric.buildActivity(AppointmentDetailActivity.class, intent).setup().get();
		// The detail arrives asynchronously, so callers get the screen only after
		// mAppointmentDetailModel has been set.
		waitFor(() -> a.mAppointmentDetailModel != null);
		return a;
	}

	/** The user with this id applies to the appointment and its publisher agrees. */
	public static void joins(int rsv, int publisher, int user) {
		// addReservation returns a message id, which the publisher's agree call then passes as id.
		int msg = post("reserve/addReservation", "reservationId", rsv, "userId", publisher, "joinedUserId", user).get("result").getAsInt();
		server.get("reserve/user/agree?userId=" + publisher + "&id=" + msg);
	}

	static void awaitReply() {
		// Done when the latest dialog is not a LoadingDialog, or is no longer showing.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void detailShowsTheAppointmentAndJoinsThenOpensTheGroupChat() {
		int host = user("13700005701", "appt详情主", "sex", "M", "birthDay", "1980-01-01", "jobId", "1");
		int guest = user("13700005702", "appt详情客");
		int rsv = publish(host, 5, "memo", "早上七点开球");
		joins(rsv, host, guest);
		int me = signIn("13700005700", "应约我");
		AppointmentDetailActivity a = open(rsv, false);
		assertEquals("appt详情主", text(a, R.id.name));
		assertEquals("上海滨江高尔夫俱乐部", text(a, R.id.court));
		assertEquals(LocalDate.now().plusDays(5).toString(), text(a, R.id.time));
		// One string checks six fields at once: pay method, bet, party size, memo, joined count
		// and the host's industry.
		assertEquals("AA制 彩头助兴 3人 早上七点开球 1人 金融", text(a, R.id.who) + " " + text(a, R.id.ball) + " " + text(a, R.id.friend) + " "
				+ text(a, R.id.memo) + " " + text(a, R.id.count) + " " + text(a, R.id.industry));
		LinearLayout players = (LinearLayout) a.findViewById(R.id.lin_pople_ist);
		assertEquals(View.VISIBLE, players.getVisibility());
		// The guest accepted through joins is the first row of the players list.
		assertEquals("appt详情客", ((TextView) players.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
		assertEquals("应约", text(a, R.id.next));
		// Opened with share set to false, the share icon stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.img_right).getVisibility());

		a.findViewById(R.id.next).performClick();
		waitFor(() -> "申请成功".equals(lastToast()));
		// The new application is the first entry in the publisher's list, carrying this user's id
		// and status "1".
		JsonObject msg = list("reserve/myUserList?userId=" + host).get(0).getAsJsonObject();
		assertEquals(me, msg.get("joinedUserId").getAsInt());
		assertEquals("1", msg.get("status").getAsString());

		// After the publisher agrees, a fresh screen shows 2 joined and the button becomes 群聊.
		server.get("reserve/user/agree?userId=" + host + "&id=" + msg.get("id").getAsInt());
		AppointmentDetailActivity joined = open(rsv, false);
		assertEquals("群聊", text(joined, R.id.next));
		assertEquals("2人", text(joined, R.id.count));
		joined.findViewById(R.id.next).performClick();
		Intent chat = next(joined);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("chatType", 0));
		// The chat intent carries the group id loaded with the detail, not a user id.
		assertEquals(joined.mAppointmentDetailModel.chatGroupId, chat.getStringExtra("groupId"));
	}

	@Test
	public void applyingTwiceOrToAFullAppointmentIsRefused() {
		int host = user("13700005711", "appt满员主");
		int guest = user("13700005712", "appt满员客");
		// With peoples set to 1 and one guest already joined, the appointment is full.
		int full = publish(host, 4, "peoples", 1);
		joins(full, host, guest);
		int open = publish(host, 6);
		signIn("13700005710", "被拒我");
		AppointmentDetailActivity a = open(full, false);
		a.findViewById(R.id.next).performClick();
		// A refusal has no fixed toast. The test therefore waits for the loading dialog to close
		// and checks only that success was not reported and nothing was stored.
		awaitReply();
		assertNotEquals("申请成功", lastToast());
		assertEquals(1, list("reserve/myUserList?userId=" + host).size());

		AppointmentDetailActivity b = open(open, false);
		b.findViewById(R.id.next).performClick();
		waitFor(() -> "申请成功".equals(lastToast()));
		// Reset so that the first success toast cannot satisfy the check on the second
		// application.
		ShadowToast.reset();
		b.findViewById(R.id.next).performClick();
		awaitReply();
		assertNotEquals("申请成功", lastToast());
		// Two entries: the guest's earlier one and this user's first application here. The repeat
		// application added nothing.
		assertEquals(2, list("reserve/myUserList?userId=" + host).size());
	}

	@Test
	public void openedFromMyAppointmentsItOffersSharing() {
		int me = signIn("13700005720", "分享我");
		int rsv = publish(me, 3);
		AppointmentDetailActivity a = open(rsv, true);
		View share = a.findViewById(R.id.img_right);
		// The icon appears only after the detail loads, so the test waits for it.
		waitFor(() -> share.getVisibility() == View.VISIBLE);
		share.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog);
		assertTrue(dialog.isShowing());
	}
}
