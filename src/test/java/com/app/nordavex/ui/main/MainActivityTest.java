/*
 * Drives MainActivity under Robolectric against the test server and helpers inherited from
 * AccountTestSupport (member, signIn, info, waitFor, text, lastToast). Each test creates or signs
 * in a user, builds the activity with open, clicks views, and checks what is shown on screen or
 * which activity was started. opens reads the started intent from the activity's shadow.
 * Robolectric's getNextStartedActivity removes the intent it returns, so each opens call sees only
 * the result of its own click. The tests cover the menu toggle on the three tab pages, who sees
 * the order entry, the redirect for a profile with no nickname, and the invite share dialog.
 */
package com.app.nordavex.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.app.nordavex.R;
import com.app.nordavex.ui.AccountTestSupport;
import com.app.nordavex.ui.PerfectDataActivity;
import com.app.nordavex.ui.appointment.MyAppointmentBallActivity;
import com.app.nordavex.ui.order.MyOrderActivity;
import com.app.nordavex.ui.user.CoachingCertificationActivity;
import com.app.nordavex.ui.user.MyIndexActivity;
import com.app.nordavex.ui.user.MyPointListActivity;
import com.app.nordavex.ui.user.SeetingActivity;
import com.app.nordavex.ui.user.ToplaySettingActivity;
import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AccountTestSupport {

	/**
	 * Builds and fully sets up MainActivity. With a non-null nick it blocks until the nickname
	 * view shows that exact text, which marks the user info as loaded. Passing null skips the
	 * wait, which is needed for a user whose nickname stays empty.
	 */
	private static MainActivity open(String nick) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (nick != null) {
			waitFor(() -> nick.equals(text(main, R.id.nickname)));
		}
		return main;
	}

	/**
	 * Returns the started activity's class name, or null when the click started nothing, so a
	 * caller can assert that no screen was opened.
	 */
	private static String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static boolean menuShown(Activity a) {
		return a.findViewById(R.id.main_menu).getVisibility() == View.VISIBLE;
	}

	@Test
	public void menuShowsTheUserTogglesFromEachPageAndOpensItsScreens() {
		// The id is kept to read this member's stored point balance back from the server.
		int id = member("13700004010", "菜单君", 0xFF00C853);
		MainActivity main = open("菜单君");
		// The expected text is built from the server's balance rather than hard-coded, so it
		// matches whatever a new member starts with.
		assertEquals("积分" + info(id).getAsJsonObject("baseInfo").get("point").getAsInt(), text(main, R.id.point));
		// The colour is checked with near inside waitFor, so a close match that only appears after
		// loading still passes.
		waitFor(() -> near(shownColor(main, R.id.user_header), 0xFF00C853));
		// A new member gets no order entry; the next test shows the VIP and high-point cases that
		// do.
		assertEquals(View.GONE, main.findViewById(R.id.my_order).getVisibility());

		String[] pages = { "appointment", "book", "conversation" };
		// Row i pairs a tab button with the menu button inside that tab's fragment, which is
		// looked up by the tag pages[i]. The conversation page uses img_left where the other two
		// use memu.
		int[][] buttons = { { R.id.tab_appointment, R.id.memu }, { R.id.tab_book, R.id.memu }, { R.id.tab_conversation, R.id.img_left } };
		for (int i = 0; i < 3; i++) {
			main.findViewById(buttons[i][0]).performClick();
			// A condition that is already true only gives queued work a chance to run, so the
			// fragment picked by the tab click has its view before it is looked up.
			waitFor(() -> true);
			View button = main.getSupportFragmentManager().findFragmentByTag(pages[i]).getView().findViewById(buttons[i][1]);
			button.performClick();
			assertTrue(menuShown(main));
			// A second click must hide the menu again, which proves the button toggles rather than
			// only opens.
			button.performClick();
			assertFalse(menuShown(main));
		}
		assertEquals(MyIndexActivity.class.getName(), opens(main, R.id.my_home));
		// my_home and user_header lead to the same screen.
		assertEquals(MyIndexActivity.class.getName(), opens(main, R.id.user_header));
		assertEquals(MyAppointmentBallActivity.class.getName(), opens(main, R.id.my_appointment));
		assertEquals(MyPointListActivity.class.getName(), opens(main, R.id.my_integral));
		assertEquals(SeetingActivity.class.getName(), opens(main, R.id.setting));
		assertEquals(ToplaySettingActivity.class.getName(), opens(main, R.id.toplay_setting));
		assertEquals(CoachingCertificationActivity.class.getName(), opens(main, R.id.coaching_certification));
	}

	@Test
	public void orderEntryShowsForVipOrOverTenThousandPointsAndCertifiedCoachesOnlyGetAToast() {
		// Signs in as the seeded user whose nickname open waits for; the test expects this account
		// to see the order entry.
		signIn("13800000001");
		MainActivity vip = open("老王");
		assertEquals(View.VISIBLE, vip.findViewById(R.id.my_order).getVisibility());
		assertEquals(MyOrderActivity.class.getName(), opens(vip, R.id.my_order));
		// For this certified coach the certification entry starts nothing and only shows a toast,
		// so opens returns null.
		assertNull(opens(vip, R.id.coaching_certification));
		assertEquals("已认证", lastToast());

		int id = member("13700004020", "积分王", 0);
		// Fifty new mobiles sign up with this member's invite code. Each sign-up credits the
		// inviter, and together they lift the balance above 10000, which is checked before the
		// screen is opened.
		for (int i = 0; i < 50; i++) {
			// %02d keeps the suffix two digits, so i = 7 gives 13700004107 and all fifty numbers
			// are distinct.
			String friend = "137000041" + String.format("%02d", i);
			JsonObject body = new JsonObject();
			body.addProperty("mobile", friend);
			server.post("user/getCheckCode", body);
			// Verifies with the code the server last issued for that mobile, and passes an invite
			// code built from the member id: id 12 gives G10012.
			server.get("user/check?mobile=" + friend + "&checkCode=" + server.lastCheckCode(friend) + "&inviteiCode=G" + (10000 + id));
		}
		// The precondition is asserted on the server side, so a failure here points at the setup
		// rather than the screen.
		assertTrue(info(id).getAsJsonObject("baseInfo").get("point").getAsInt() > 10000);
		MainActivity rich = open("积分王");
		assertEquals(View.VISIBLE, rich.findViewById(R.id.my_order).getVisibility());
	}

	@Test
	public void aUserWithoutNicknameIsSentToCompleteTheProfile() {
		signIn("13700004030");
		// null skips the nickname wait, because this user has none.
		MainActivity main = open(null);
		// The redirect comes after loading, so the test waits with peek, which leaves the intent
		// in place for the get below.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(PerfectDataActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", text(main, R.id.nickname));
	}

	@Test
	public void inviteSharesGoToWeChatAndCloseTheDialog() {
		member("13700004040", "邀请人", 0);
		MainActivity main = open("邀请人");
		// Parallel arrays: button i in the dialog must post to share target i.
		SHARE_MEDIA[] targets = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE };
		int[] buttons = { R.id.share_weixin, R.id.share_weixin_circle };
		for (int i = 0; i < 2; i++) {
			// The list size before the click is the index the new post will take, so this round
			// reads exactly its own post.
			int posts = UMSocialService.POSTS.size();
			// The click is retried until the latest dialog is showing. Because the previous round
			// closed its dialog, this only becomes true for a newly opened one.
			waitFor(() -> {
				main.findViewById(R.id.invite_friends).performClick();
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			});
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(buttons[i]).performClick();
			assertFalse(dialog.isShowing());
			UMSocialService.Post post = UMSocialService.POSTS.get(posts);
			assertEquals(targets[i], post.media);
			assertEquals("邀请人邀请你加入约球", post.title);
			// The url is passed as the assertion message, so a mismatch reports the actual link.
			assertTrue(post.url, post.url.startsWith(server.url() + "share/page?type=invite"));
		}
	}
}
