/*
 * Test helpers for the appointment screens, built on a test server and Robolectric. The user
 * method creates accounts on the server only. The list and find methods read JSON arrays the
 * server returns. The open methods build activities. The list helpers reach through a
 * pull-to-refresh list to its adapter's source and its rows. The list puts a header at position 0,
 * so item index n sits at list position n+1 in every row helper. The popup and next methods read
 * what Robolectric's shadows recorded.
 */
package com.app.nordavex.ui.appointment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.nordavex.AppTestSupport;
import com.app.nordavex.R;
import com.app.nordavex.adapter.BaseListAdapter;
import com.app.nordavex.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers for the appointment screens' tests: users made on the server, the list rows, popups. */
abstract class ApptSupport extends AppTestSupport {

	/** A user made on the server only (the app stays signed in as before), with a nickname and profile fields. */
	static int user(String mobile, String nick, Object... profile) {
		JsonObject b = new JsonObject();
		b.addProperty("mobile", mobile);
		server.post("user/getCheckCode", b);
		// The check code is requested first, so the server has a code stored for this mobile when
		// the check call asks for it.
		int id = server.get("user/check?mobile=" + mobile + "&checkCode=" + server.lastCheckCode(mobile))
				.getAsJsonObject("result").get("userId").getAsInt();
		// The key/value array is userId, id, nickName, nick, followed by the profile pairs. For
		// example, a profile of ("sex", 1) gives six entries. copyOf pads the array with nulls,
		// and arraycopy then fills those slots.
		Object[] kv = Arrays.copyOf(new Object[] { "userId", id, "nickName", nick }, 4 + profile.length);
		System.arraycopy(profile, 0, kv, 4, profile.length);
		post("user/updateUserInfo", kv);
		post("user/updateUserBaseInfo", kv);
		return id;
	}

	static JsonArray list(String pathAndQuery) {
		return server.get(pathAndQuery).getAsJsonArray("result");
	}

	static JsonObject find(JsonArray rows, String key, Object value) {
		for (JsonElement e : rows) {
			// Compares as text, so the int 4 matches a row whose key holds 4 or "4". The first
			// match wins, and null means no row matched.
			if (String.valueOf(value).equals(e.getAsJsonObject().get(key).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		// Waits until the list has a data source, which means the first load has reached the
		// adapter.
		waitFor(() -> source(main) != null);
		return main;
	}

	static MyAppointmentBallActivity openMine(String mobile) {
		// Signs in before the activity is built, so its pages load this user's data.
		signIn(mobile);
		return Robolectric.buildActivity(MyAppointmentBallActivity.class).setup().get();
	}

	static AppointmentIndexFragment fragment(MainActivity main) {
		return (AppointmentIndexFragment) main.getSupportFragmentManager().findFragmentByTag("appointment");
	}

	static PullToRefreshListView ptr(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.listView);
	}

	/** The list of page i of MyAppointmentBallActivity (0 messages, 1 in progress, 2 finished). */
	static PullToRefreshListView page(MyAppointmentBallActivity a, int i) {
		Fragment f = fragmentOf(a, i);
		// Returns null until the page's fragment and its view exist, so waitFor can keep polling
		// through it.
		return f == null || f.getView() == null ? null : (PullToRefreshListView) f.getView().findViewById(R.id.listView);
	}

	static Fragment fragmentOf(MyAppointmentBallActivity a, int i) {
		// Uses the tag form FragmentPagerAdapter gives its pages: "android:switcher:", the pager's
		// view id, ":", and the position.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
	}

	static <T> List<T> source(Activity a) {
		return source(ptr(a));
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> source(PullToRefreshListView list) {
		ListAdapter ad = list == null ? null : list.getRefreshableView().getAdapter();
		// A ListView with a header wraps its adapter in HeaderViewListAdapter, so the wrapper is
		// unwrapped to reach the BaseListAdapter. The method returns null when there is no list or
		// no adapter yet.
		if (ad instanceof HeaderViewListAdapter) {
			ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		}
		return ad == null ? null : ((BaseListAdapter<T>) ad).getSource();
	}

	static View row(Activity a, int index) {
		return row(ptr(a), index);
	}

	/** The row view of item index (bound afresh by the list's adapter; the header row is position 0). */
	static View row(PullToRefreshListView list, int index) {
		ListView lv = list.getRefreshableView();
		// Asks the adapter for a new view each time, so the row reflects the current source and
		// not a recycled view.
		return lv.getAdapter().getView(index + 1, null, lv);
	}

	static void tapRow(Activity a, int index) {
		tapRow(ptr(a), index);
	}

	static void tapRow(PullToRefreshListView list, int index) {
		// Passes index+1 as both the position and the id, to match the header offset.
		list.getRefreshableView().performItemClick(row(list, index), index + 1, index + 1);
	}

	static String rowText(Activity a, int index, int id) {
		return rowText(ptr(a), index, id);
	}

	static String rowText(PullToRefreshListView list, int index, int id) {
		return ((TextView) row(list, index).findViewById(id)).getText().toString();
	}

	static PopupWindow popup() {
		// Returns the popup most recently shown anywhere in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static Intent next(Activity a) {
		// Robolectric removes the intent from its queue as it returns it, so a second call returns
		// the next started activity, or null if there is none.
		return shadowOf(a).getNextStartedActivity();
	}
}
