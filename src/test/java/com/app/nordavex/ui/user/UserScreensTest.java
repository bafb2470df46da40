/*
 * Tests for the user package's remaining screens: another user's home page, settings, accompany
 * fees and the points list. home opens UserHomeActivity for a given user id through the started
 * intent. switchImage reads back which drawable resource an ImageView was created from, so switch
 * states compare as resource ids. setting reads one preference back from the server. Most expected
 * values come from the server's own replies, and each change made in the UI is checked against the
 * server afterwards.
 */
package com.app.nordavex.ui.user;

import static com.app.nordavex.ui.user.MyIndexActivityTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.ui.AccountTestSupport;
import com.app.nordavex.ui.main.MainActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserScreensTest extends AccountTestSupport {

	private static Activity home(String userId) {
		return Robolectric.buildActivity(UserHomeActivity.class, started(a -> UserHomeActivity.start(a, userId))).setup().get();
	}

	private static int switchImage(Activity a, int id) {
		// getCreatedFromResId on the Robolectric drawable shadow gives the resource id the
		// drawable was loaded from, so common_switchon and common_switchoff can be told apart
		// without comparing pixels.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void anotherUsersHomePageShowsTheProfileAndOpensTheChat() {
		signIn("13700004080");
		Activity home = home("1");
		// The name and the avatar colour load asynchronously; once both are shown, the rest of the
		// page is read without waiting.
		waitFor(() -> "老王".equals(text(home, R.id.nickname)) && near(shownColor(home, R.id.user_header), 0xFF5D4037));
		// Most expected values come from the server's homePage reply, so they follow its data.
		// Only the almost count, the interest and the chat mobile are fixed literals.
		JsonObject user = server.get("user/homePage?userId=1").getAsJsonObject("result"), base = user.getAsJsonObject("baseInfo"),
				last = user.getAsJsonObject("reservationInfo");
		// The points label is "积分 : " followed by the integer total.
		assertEquals("积分 : " + base.get("point").getAsInt(), text(home, R.id.point));
		assertEquals(base.get("title").getAsString(), text(home, R.id.level));
		assertEquals("8", text(home, R.id.almost));
		assertEquals(base.get("jobName").getAsString(), text(home, R.id.industry));
		assertEquals("红酒", text(home, R.id.interest));
		assertEquals(last.get("reservationGolfcourse").getAsString(), text(home, R.id.golf_name));
		assertEquals(last.get("dateTime").getAsString(), text(home, R.id.golf_time));
		// The crown is visible for this user; the next test expects it to be gone for a new
		// player.
		assertEquals(View.VISIBLE, home.findViewById(R.id.imperial_crown).getVisibility());
		home.findViewById(R.id.send).performClick();
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The page was opened with id "1", but the chat intent carries the user's mobile as its
		// userId extra.
		assertEquals("13800000001", chat.getStringExtra("userId"));
	}

	@Test
	public void aPlayerWithoutMembershipOrJobHasNoCrownAndNoIndustry() {
		member("13700004081", "无冠", 0);
		// The one-argument start is used here, which passes no user id.
		Activity home = Robolectric.buildActivity(UserHomeActivity.class, started(UserHomeActivity::start)).setup().get();
		waitFor(() -> "无冠".equals(text(home, R.id.nickname)));
		assertEquals(View.GONE, home.findViewById(R.id.imperial_crown).getVisibility());
		// With no job, the industry view is hidden (GONE) rather than left blank.
		assertEquals(View.GONE, home.findViewById(R.id.industry).getVisibility());
	}

	private static String setting(int id, String key) {
		return server.get("user/getUserset?userId=" + id).getAsJsonObject("result").get(key).getAsString();
	}

	@Test
	public void settingsShowAndClearTheCacheAndFlipEachSwitch() throws Exception {
		int id = signIn("13700004090");
		// The shown cache size is that of the external cache directory; emptying it first makes
		// the size exactly that of the one file written next.
		File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
		for (File f : cache.listFiles()) {
			f.delete();
		}
		try (FileOutputStream out = new FileOutputStream(new File(cache, "old.jpg"))) {
			// 2048 bytes is 2048 / 1024 = 2.00 KB, the figure expected in the label below.
			out.write(new byte[2048]);
		}
		Activity set = Robolectric.buildActivity(SeetingActivity.class, started(SeetingActivity::start)).setup().get();
		assertEquals("清除缓存(2.00KB)", text(set, R.id.tx_cache));
		set.findViewById(R.id.cache).performClick();
		assertEquals("清空成功", lastToast());
		// An empty cache reads 0.0Byte, and the file itself is gone.
		assertEquals("清除缓存(0.0Byte)", text(set, R.id.tx_cache));
		assertFalse(new File(cache, "old.jpg").exists());

		// The first switch reflects the settings loaded from the server, so the test waits until
		// it shows on. The second switch starts off.
		waitFor(() -> switchImage(set, R.id.img_learning) == R.drawable.common_switchon);
		assertEquals(R.drawable.common_switchoff, switchImage(set, R.id.img_learning1));
		set.findViewById(R.id.img_learning).performClick();
		// The image flips as soon as it is tapped, but the server value changes later, hence the
		// waits on setting.
		assertEquals(R.drawable.common_switchoff, switchImage(set, R.id.img_learning));
		waitFor(() -> "N".equals(setting(id, "acceptSearch")));
		set.findViewById(R.id.img_learning1).performClick();
		assertEquals(R.drawable.common_switchon, switchImage(set, R.id.img_learning1));
		waitFor(() -> "Y".equals(setting(id, "acceptOrder")));
		assertEquals("设置成功", lastToast());
	}

	@Test
	public void aSwitchTappedWithoutTheLoadedSettingsIsSavedAsShown() {
		int id = signIn("13700004093");
		offline();
		Activity set = Robolectric.buildActivity(SeetingActivity.class, started(SeetingActivity::start)).setup().get();
		// With the server unreachable, the settings load fails and toasts. Waiting for that toast
		// makes sure the load is over before the address is restored.
		waitFor(() -> lastToast() != null);
		// Restoring the address lets the next tap's save reach the server, while the screen still
		// has no loaded settings.
		AppConfig.SERVER_ADDRESS = server.url();
		set.findViewById(R.id.img_learning1).performClick();
		// The off switch turns on, and its save sends Y even though the settings were never
		// loaded.
		assertEquals(R.drawable.common_switchon, switchImage(set, R.id.img_learning1));
		waitFor(() -> "Y".equals(setting(id, "acceptOrder")));
	}

	@Test
	public void accompanyFeesShowTheStoredOnesAndSaveEdits() {
		int id = signIn("13700004091");
		JsonObject fees = new JsonObject();
		fees.addProperty("userId", "" + id);
		fees.addProperty("practiceFee", "200");
		fees.addProperty("accompanyFee", "400");
		// The fees are stored through the server directly, so the screen must show them on
		// opening: practice 200 in toplay_pic and accompany 400 in exercise_pic.
		server.post("user/setAccompany", fees);
		Activity toplay = Robolectric.buildActivity(ToplaySettingActivity.class, started(ToplaySettingActivity::start)).setup().get();
		waitFor(() -> "200".equals(text(toplay, R.id.toplay_pic)) && "400".equals(text(toplay, R.id.exercise_pic)));
		((TextView) toplay.findViewById(R.id.toplay_pic)).setText("250");
		((TextView) toplay.findViewById(R.id.exercise_pic)).setText("");
		toplay.findViewById(R.id.next).performClick();
		waitFor(() -> "陪打设置已保存".equals(lastToast()));
		JsonArray stored = server.get("user/getAccompanySet?userId=" + id).getAsJsonArray("result");
		// The practice fee takes the edited 250. The emptied accompany field leaves the stored 400
		// unchanged.
		assertEquals("250", stored.get(0).getAsJsonObject().get("fee").getAsString());
		assertEquals("400", stored.get(1).getAsJsonObject().get("fee").getAsString());
		((TextView) toplay.findViewById(R.id.toplay_pic)).setText(" ");
		toplay.findViewById(R.id.next).performClick();
		// With both fields now blank (one holding only a space), the screen refuses with a toast.
		// It is asserted without waiting.
		assertEquals("请输入陪打金额", lastToast());
		((TextView) toplay.findViewById(R.id.toplay_pic)).setText("300");
		offline();
		toplay.findViewById(R.id.next).performClick();
		// When saving offline, the connection exception's text reaches the toast.
		waitFor(() -> lastToast().contains("ConnectException"));
	}

	@Test
	public void pointsShowTheTotalAndTheEntriesEvenAfterViewingAnotherHomePage() {
		int id = member("13700004092", "积分君", 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> "积分君".equals(text(main, R.id.nickname)));
		// Another user's home page is opened in between. The points screen must still show the
		// signed-in user's total and entries.
		Activity other = home("1");
		waitFor(() -> "老王".equals(text(other, R.id.nickname)));
		main.findViewById(R.id.my_integral).performClick();
		Activity points = Robolectric.buildActivity(MyPointListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The title shows the total as "我的积分( N )", with spaces inside the brackets.
		assertEquals("我的积分( " + info(id).getAsJsonObject("baseInfo").get("point").getAsInt() + " )", text(points, R.id.tx_title));
		ListView list = ((PullToRefreshListView) points.findViewById(R.id.listView)).getRefreshableView();
		JsonArray entries = server.get("user/getUserPointList?userId=" + id).getAsJsonArray("result");
		// Waits until the adapter holds every entry plus the header and footer views.
		waitFor(() -> list.getAdapter().getCount() == entries.size() + list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Position 1 is the first data row, which must be the newest entry, entries.get(0).
		View row = list.getAdapter().getView(1, null, list);
		JsonObject newest = entries.get(0).getAsJsonObject();
		assertEquals("完善资料", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// The point value and the creation time are shown in the time and address views; they are
		// joined for one comparison.
		assertEquals(newest.get("point").getAsString() + newest.get("createTime").getAsString(),
				((TextView) row.findViewById(R.id.time)).getText().toString() + ((TextView) row.findViewById(R.id.address)).getText());
	}
}
