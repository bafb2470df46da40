/*
 * Tests for the profile screen MyIndexActivity and its job and interest pickers. started captures
 * the intent a static start method sends from a throwaway host activity, so each screen is built
 * just as the app would launch it. tapFirstRow waits for a pull-to-refresh list to load and clicks
 * its first data row. The main test edits the avatar, birthday, job and interest in turn and
 * compares the screen with what the server then holds. The other tests cover picker launch, a
 * birthday left at today, a cached job the server refuses, and a refresh that fails while offline.
 */
package com.app.nordavex.ui.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.ui.AccountTestSupport;
import com.app.nordavex.ui.book.BookListFragmentTest;
import com.app.nordavex.volley.VolleyController;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyIndexActivityTest extends AccountTestSupport {

	/** The intent that start(context) sends, from a plain host activity. */
	static Intent started(Consumer<Activity> start) {
		// A bare Activity is enough as host because only the intent it records is needed.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		start.accept(host);
		// Each call builds its own host, so one captured intent never leaks into the next call.
		return shadowOf(host).getNextStartedActivity();
	}

	/** Taps the first row of a list screen once it has loaded. */
	static void tapFirstRow(Activity a) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		// The count includes header and footer views, so the list holds data only when it exceeds
		// them.
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Position 1 is the first data row because the pull-to-refresh header occupies position 0;
		// the same number is passed as the id.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
	}

	@Test
	public void showsTheProfileAndSavesAvatarBirthdayJobAndInterest() throws Exception {
		int id = member("13700004060", "资料君", 0xFF8E24AA);
		MyIndexActivity index = Robolectric.buildActivity(MyIndexActivity.class, started(MyIndexActivity::start)).setup().get();
		// The name and the avatar colour both arrive asynchronously, so the wait covers both
		// before the fixed fields are asserted.
		waitFor(() -> "资料君".equals(text(index, R.id.nickname)) && shownColor(index, R.id.user_header) == 0xFF8E24AA);
		assertEquals("13700004060", text(index, R.id.tel));
		assertEquals("男", text(index, R.id.sex));
		assertEquals("基本信息", text(index, R.id.tx_title));

		// The old photo URL is kept so that the upload is proved by the URL changing, whatever its
		// value.
		String oldPhoto = info(id).getAsJsonObject("baseInfo").get("photo").getAsString();
		index.findViewById(R.id.user_header).performClick();
		pickPhoto(index, 0xFF43A047, false);
		waitFor(() -> "上传成功".equals(lastToast()));
		assertNotEquals(oldPhoto, info(id).getAsJsonObject("baseInfo").get("photo").getAsString());
		// Unlike the exact check in the first wait, the uploaded avatar's colour is compared
		// loosely through near.
		waitFor(() -> near(shownColor(index, R.id.user_header), 0xFF43A047));

		index.findViewById(R.id.lin_age).performClick();
		Dialog dates = ShadowDialog.getLatestDialog();
		((DatePicker) dates.findViewById(R.id.datepicker)).updateDate(1990, 0, 15);
		dates.findViewById(R.id.confirm).performClick();
		assertFalse(dates.isShowing());
		// DatePicker months start at 0, so updateDate(1990, 0, 15) is 15 January 1990, matching
		// LocalDate.of(1990, 1, 15). The expected age is whole years to today: on 14 January 2025
		// it is 34, and on 15 January 2025 it is 35.
		String age = "" + Period.between(LocalDate.of(1990, 1, 15), LocalDate.now()).getYears();
		waitFor(() -> age.equals(text(index, R.id.age)));

		index.findViewById(R.id.lin_job).performClick();
		// The job picker is started for a result, so its request is kept to hand the result back
		// later.
		ShadowActivity.IntentForResult forJob = shadowOf(index).getNextStartedActivityForResult();
		Activity jobs = Robolectric.buildActivity(UpdateJobActivity.class, forJob.intent).setup().get();
		tapFirstRow(jobs);
		assertTrue(jobs.isFinishing());
		// Robolectric does not route a finished activity's result to its caller. receiveResult
		// passes the picker's result code and intent to the profile screen by hand.
		shadowOf(index).receiveResult(forJob.intent, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
		// The expected name is the first top-level job (pid=0) in the server's list, which is the
		// row tapped above.
		String job = server.get("common/jobs?pid=0").getAsJsonArray("result").get(0).getAsJsonObject().get("name").getAsString();
		assertEquals(job, text(index, R.id.job));
		// The screen shows the job at once, but the server saves it later, so the test waits for
		// jobName to appear.
		waitFor(() -> info(id).getAsJsonObject("baseInfo").has("jobName"));
		assertEquals(job, info(id).getAsJsonObject("baseInfo").get("jobName").getAsString());

		index.findViewById(R.id.lin_interest).performClick();
		// Unlike the job step, no result is handed back here. The test waits for the profile text
		// and the server's interest list instead.
		Activity interests = Robolectric.buildActivity(UpdateInterestActivity.class,
				shadowOf(index).getNextStartedActivityForResult().intent).setup().get();
		tapFirstRow(interests);
		waitFor(interests::isFinishing);
		JsonObject first = server.get("common/commonConfig?key=INTEREST").getAsJsonArray("result").get(0).getAsJsonObject();
		waitFor(() -> first.get("name").getAsString().equals(text(index, R.id.interest)));
		assertEquals(first.get("name"), info(id).getAsJsonArray("interest").get(0).getAsJsonObject().get("name"));
	}

	@Test
	public void eachPickerStartsItsOwnScreen() {
		// Only the target class of each start intent is checked.
		assertEquals(UpdateJobActivity.class.getName(), started(UpdateJobActivity::start).getComponent().getClassName());
		assertEquals(UpdateInterestActivity.class.getName(), started(UpdateInterestActivity::start).getComponent().getClassName());
	}

	@Test
	public void aBirthdayConfirmedAsShownIsTodayAndAJobTheServerRefusesIsNotShown() {
		member("13700004061", "生日君", 0);
		MyIndexActivity index = Robolectric.buildActivity(MyIndexActivity.class, started(MyIndexActivity::start)).setup().get();
		waitFor(() -> "生日君".equals(text(index, R.id.nickname)));
		index.findViewById(R.id.lin_age).performClick();
		// Confirming without moving the picker keeps its starting date, so the expected age is 0,
		// which means the date is today.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> "0".equals(text(index, R.id.age)));

		// a job the server has withdrawn since the app cached the list
		VolleyController.getInstance().getACache().put(AppConfig.SERVER_ADDRESS + "common/jobs?pid=0",
				"{\"success\":true,\"result\":[{\"id\":999,\"name\":\"旧职业\"}]}", 86400);
		// The cached list now offers job 999, so the tapped row sends an id the server does not
		// know.
		index.findViewById(R.id.lin_job).performClick();
		ShadowActivity.IntentForResult forJob = shadowOf(index).getNextStartedActivityForResult();
		Activity jobs = Robolectric.buildActivity(UpdateJobActivity.class, forJob.intent).setup().get();
		tapFirstRow(jobs);
		shadowOf(index).receiveResult(forJob.intent, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
		// String.valueOf turns a null toast into "null", so the wait keeps polling instead of
		// throwing. The job field must end up empty, not showing the refused name.
		waitFor(() -> String.valueOf(lastToast()).contains("职业不存在") && "".equals(text(index, R.id.job)));
	}

	@Test
	public void aFailedRefreshOfEitherPickerEnds() {
		signIn("13700004062");
		offline();
		// Both pickers go through the same steps: build without an intent, pull to refresh, then
		// wait.
		for (Class<? extends Activity> picker : List.of(UpdateJobActivity.class, UpdateInterestActivity.class)) {
			PullToRefreshListView list = (PullToRefreshListView) Robolectric.buildActivity(picker).setup().get().findViewById(R.id.listView);
			BookListFragmentTest.pull(list);
			// The pull starts a refresh at once; this is checked before the failing request can
			// end it.
			assertTrue(list.isRefreshing());
			// The failed request must still end the refresh, or the spinner would stay.
			waitFor(() -> !list.isRefreshing());
		}
	}
}
