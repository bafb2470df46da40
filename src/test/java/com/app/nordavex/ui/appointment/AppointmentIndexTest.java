/*
 * Exercises the player list on the main screen, and the screens and popups it opens, against the
 * test server. The shared helpers work as follows. names reads each row's nickname from the list's
 * data source. groups flattens the city adapter into a "letter[cities]" string and asserts that
 * every group is expanded. filter types a key into the screening popup and submits it. The tests
 * cover paging, sorting, filters and the accompany toggle, picking a city by letter index,
 * inviting a player, opening a row, quick and custom publishing, and loads that start offline.
 */
package com.app.nordavex.ui.appointment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.adapter.PinyinAdapter;
import com.app.nordavex.model.AppointmentModel;
import com.app.nordavex.ui.main.MainActivity;
import com.app.nordavex.ui.user.UserHomeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The player list on the main screen (AppointmentIndexFragment) and what opens from it. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentIndexTest extends ApptSupport {

	/** city/allList grouped by letter: the hot cities again under "#" (热门), then the letters. */
	static final String CITY_GROUPS = "#[北京, 三亚, 上海, 深圳] B[北京] D[东京] G[广州] H[杭州] M[曼谷] S[三亚, 上海, 深圳]";

	/**
	 * Every entry in source is an AppointmentModel, and the row's player is its userInfo.
	 */
	static List<String> names(MainActivity main) {
		List<String> names = new ArrayList<>();
		for (Object m : source(main)) {
			names.add(((AppointmentModel) m).userInfo.nickName);
		}
		return names;
	}

	/**
	 * Builds a string such as "#[北京, 三亚, 上海, 深圳] B[北京]": each group label followed by its
	 * children's names, with groups separated by one space.
	 */
	static String groups(ExpandableListView list) {
		PinyinAdapter cities = (PinyinAdapter) list.getExpandableListAdapter();
		StringBuilder out = new StringBuilder();
		for (int g = 0; g < cities.getGroupCount(); g++) {
			List<String> names = new ArrayList<>();
			for (int c = 0; c < cities.getChildrenCount(g); c++) {
				names.add(cities.getChild(g, c).name);
			}
			out.append(g == 0 ? "" : " ").append(cities.getGroup(g)).append(names);
			assertTrue(list.isGroupExpanded(g));
		}
		return out.toString();
	}

	static void filter(MainActivity main, String key) {
		main.findViewById(R.id.lin_tx_screening).performClick();
		// The screening popup is the one popup() returns right after the click.
		View pop = popup().getContentView();
		((EditText) pop.findViewById(R.id.et_key)).setText(key);
		pop.findViewById(R.id.send).performClick();
	}

	@Test
	public void playerListShowsEachPlayerAndPagesOnPullUp() throws Exception {
		// Twelve players share the nickname prefix, two more than a page of 10, so the second page
		// holds exactly two.
		for (int i = 0; i < 12; i++) {
			user("137000052" + (10 + i), "appt翻页" + i);
		}
		int me = signIn("13700005200", "列表我");
		MainActivity main = openMain();
		List<AppointmentModel> rows = source(main);
		// The same search with pageSize 99 gives the full count. The first page must hold that
		// many rows, up to 10.
		JsonObject all = JsonParser.parseString("{searchConditon:{userInfo:{userId:" + me + "}},pageSize:99}").getAsJsonObject();
		assertEquals(Math.min(10, server.post("reserve/listSummary", all).getAsJsonArray("result").size()), rows.size());
		for (int i = 0; i < rows.size(); i++) {
			AppointmentModel m = rows.get(i);
			View r = row(main, i);
			assertEquals(m.userInfo.nickName, rowText(main, i, R.id.name));
			// The age label has a left drawable only when the player has a sex set.
			assertEquals(m.userInfo.sex != null, ((TextView) r.findViewById(R.id.age)).getCompoundDrawables()[0] != null);
			// A player without a course shows the fallback text 约我打球去！.
			assertEquals(m.golfcourse.name == null ? "约我打球去！" : m.golfcourse.name, rowText(main, i, R.id.address));
			// The invite button, appointment, shows only for players without an appointment, and
			// their time text is then empty.
			assertEquals(m.id == null ? View.VISIBLE : View.GONE, r.findViewById(R.id.appointment).getVisibility());
			assertEquals(m.id == null ? "" : m.playDate, rowText(main, i, R.id.time));
			// img_ico2 follows isAccompany being "Y".
			assertEquals("Y".equals(m.userInfo.isAccompany) ? View.VISIBLE : View.GONE, r.findViewById(R.id.img_ico2).getVisibility());
		}
		// 老王 is not created by this test; it is used to check the industry, the member badge and
		// img_ico1.
		int wang = names(main).indexOf("老王");
		assertEquals("金融", rowText(main, wang, R.id.industry));
		assertEquals(View.VISIBLE, row(main, wang).findViewById(R.id.member).getVisibility());
		assertEquals(View.VISIBLE, row(main, wang).findViewById(R.id.img_ico1).getVisibility());

		filter(main, "appt翻页");
		waitFor(() -> names(main).size() == 10 && names(main).get(0).equals("appt翻页0"));
		// BOTH lets the user pull up for the next page.
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr(main).getMode());
		fragment(main).pullDownListener.onPullUpToRefresh(ptr(main));
		// Pull-up appends page two for a total of 12. After that short page the mode drops to
		// PULL_FROM_START, so no more paging is offered.
		waitFor(() -> names(main).size() == 12);
		assertEquals("appt翻页11", names(main).get(11));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr(main).getMode());
		// Pull-down reloads from page one, bringing the list back to 10 rows.
		fragment(main).pullDownListener.onPullDownToRefresh(ptr(main));
		waitFor(() -> names(main).size() == 10);
	}

	@Test
	public void sortFilterAndAccompanyReloadTheList() throws Exception {
		// Five players who differ in sex, handicap (usga), birth year and job. Later, old becomes
		// an accompanier with a fee, busy gets two appointments and job gets one.
		user("13700005101", "appt筛女", "sex", "F", "usga", "10", "birthDay", "1992-03-01", "jobId", "2");
		user("13700005102", "appt筛男", "sex", "M", "usga", "9", "birthDay", "1992-03-01", "jobId", "2");
		int busy = user("13700005103", "appt筛差", "sex", "F", "usga", "20", "birthDay", "1992-03-01", "jobId", "2");
		int old = user("13700005104", "appt筛龄", "sex", "F", "usga", "11", "birthDay", "1985-03-01", "jobId", "2");
		int job = user("13700005105", "appt筛职", "sex", "F", "usga", "12", "birthDay", "1993-03-01", "jobId", "3");
		post("user/setAccompany", "userId", old, "accompanyFee", "300");
		for (int d : new int[] { 21, 22 }) {
			post("reserve/publish", "userId", busy, "playDate", LocalDate.now().plusDays(d), "golfcourseId", 1);
		}
		post("reserve/publish", "userId", job, "playDate", LocalDate.now().plusDays(10), "golfcourseId", 1);
		signIn("13700005100", "筛选我");
		MainActivity main = openMain();
		filter(main, "appt筛");
		// The default order of the five filtered players.
		waitFor(() -> names(main).toString().equals("[appt筛职, appt筛差, appt筛女, appt筛男, appt筛龄]"));

		main.findViewById(R.id.lin_about_ball).performClick();
		// item3 sorts by 活跃度. busy, with two appointments, comes before job, with one.
		popup().getContentView().findViewById(R.id.item3).performClick();
		assertEquals("活跃度", text(main, R.id.about_ball));
		waitFor(() -> names(main).toString().equals("[appt筛差, appt筛职, appt筛女, appt筛男, appt筛龄]"));
		main.findViewById(R.id.lin_about_ball).performClick();
		// item4 orders by handicap, lowest first: 9, 10, 11, 12, 20.
		popup().getContentView().findViewById(R.id.item4).performClick();
		waitFor(() -> names(main).toString().equals("[appt筛男, appt筛女, appt筛龄, appt筛职, appt筛差]"));

		((CheckBox) main.findViewById(R.id.toplay)).setChecked(true);
		// Ticking toplay keeps only accompaniers, which here is old alone.
		waitFor(() -> names(main).size() == 1);
		assertEquals("[appt筛龄]", names(main).toString());
		((CheckBox) main.findViewById(R.id.toplay)).setChecked(false);
		// Unticking brings all five back.
		waitFor(() -> names(main).size() == 5);

		// 女, 高手 (handicap 0-12), 90后, 互联网 (the second job of common/jobs)
		main.findViewById(R.id.lin_tx_screening).performClick();
		View pop = popup().getContentView();
		GridView jobs = (GridView) pop.findViewById(R.id.occupation_gridView);
		// The job grid fills in asynchronously, so its adapter is awaited before a job is clicked.
		waitFor(() -> jobs.getAdapter() != null);
		((EditText) pop.findViewById(R.id.et_key)).setText("appt筛");
		for (int id : new int[] { R.id.rb_woman, R.id.rb_almost1, R.id.rb_age1 }) {
			pop.findViewById(id).performClick();
		}
		// Position 1 picks the grid's second job.
		jobs.performItemClick(jobs.getAdapter().getView(1, null, jobs), 1, 1);
		pop.findViewById(R.id.send).performClick();
		// Of the four women, 差 fails the handicap range with 20, 龄 fails the age range with 1985,
		// and 职 fails the job with id 3. Only appt筛女 is left.
		waitFor(() -> names(main).size() == 1);
		assertEquals("[appt筛女]", names(main).toString());
	}

	@Test
	public void cityLabelOpensTheGroupedCitiesAndTheNextLoadUsesThePickedCity() throws Exception {
		signIn("13700005110", "城市我");
		MainActivity main = openMain();
		main.findViewById(R.id.tx_city).performClick();
		// The city label starts SelectAreaActivity for a result. The request is kept so the result
		// can be handed back later.
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		SelectAreaActivity area = Robolectric.buildActivity(SelectAreaActivity.class, asked.intent).setup().get();
		ExpandableListView list = (ExpandableListView) area.findViewById(R.id.list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		PinyinAdapter cities = (PinyinAdapter) list.getExpandableListAdapter();
		assertEquals(CITY_GROUPS, groups(list));
		assertEquals("热门", ((TextView) cities.getGroupView(0, true, null, list)).getText());
		View assort = area.findViewById(R.id.assort);
		// 2.5/27 of the index height is the middle of the third of 27 equal slots, which the next
		// assertion expects to be B.
		float y = assort.getHeight() * 2.5f / 27;
		assort.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		// While the finger is down, the touched letter shows in a popup.
		assertEquals("B", ((TextView) popup().getContentView()).getText());
		assort.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		assertFalse(popup().isShowing());
		waitFor(() -> true);
		// The group index of B in the adapter's letter map. The list must have scrolled so that
		// B's header is the first visible row.
		int b = cities.getAssort().getHashList().indexOfKey("B");
		assertEquals(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(b)), list.getFirstVisiblePosition());
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(b, 0));
		// Tapping B's first child, 北京, finishes the picker.
		list.performItemClick(cities.getChildView(b, 0, false, null, list), flat, 0);
		assertTrue(area.isFinishing());
		// The picker's result is fed back to MainActivity by hand.
		shadowOf(main).receiveResult(asked.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("北京", text(main, R.id.tx_city));
		fragment(main).pullDownListener.onPullDownToRefresh(ptr(main));
		// After a refresh, 阿杰's row must show 北京西山高尔夫俱乐部, so the picked city reaches the next
		// load.
		waitFor(() -> { View r = row(main, names(main).indexOf("阿杰")); return ((TextView) r.findViewById(R.id.address)).getText().toString().equals("北京西山高尔夫俱乐部"); });
	}

	@Test
	public void joinButtonInvitesThePlayer() throws Exception {
		int ta = user("13700005301", "appt邀请TA");
		int me = signIn("13700005300", "邀请我");
		MainActivity main = openMain();
		filter(main, "appt邀请");
		waitFor(() -> names(main).equals(List.of("appt邀请TA")));
		row(main, 0).findViewById(R.id.appointment).performClick();
		waitFor(() -> "约球请求已发出，请在约球列表查看".equals(lastToast()));
		// The invite appears in the invited player's list, with this user as userId and status
		// "1".
		JsonObject msg = list("reserve/myUserList?userId=" + ta).get(0).getAsJsonObject();
		assertEquals(me, msg.get("userId").getAsInt());
		assertEquals("1", msg.get("status").getAsString());
		ShadowToast.reset();
		row(main, 0).findViewById(R.id.appointment).performClick();
		// A second invite to the same player shows no toast and stores nothing, so the test waits
		// for the dialog to close instead.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(lastToast());
		assertEquals(1, list("reserve/myUserList?userId=" + ta).size());

		// Opens the invited player's appointment screen. Its first page must show the invite,
		// headed by the inviter's nickname.
		MyAppointmentBallActivity box = openMine("13700005301");
		waitFor(() -> source(page(box, 0)) != null && source(page(box, 0)).size() == 1);
		assertTrue(rowText(page(box, 0), 0, R.id.court_name).startsWith("邀请我邀请你约球"));
	}

	@Test
	public void aRowWithAnAppointmentOpensItsDetailAndOneWithoutThePlayersHome() throws Exception {
		int busy = user("13700005401", "appt打开甲");
		int idle = user("13700005402", "appt打开乙");
		// Only busy has an appointment, so its row must open the detail and idle's row must open
		// UserHomeActivity.
		int rsv = post("reserve/publish", "userId", busy, "playDate", LocalDate.now().plusDays(30), "golfcourseId", 2).get("result").getAsInt();
		signIn("13700005400", "打开我");
		MainActivity main = openMain();
		filter(main, "appt打开");
		waitFor(() -> names(main).size() == 2);
		tapRow(main, names(main).indexOf("appt打开甲"));
		Intent detail = next(main);
		assertEquals(AppointmentDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(rsv, (int) ((AppointmentModel) detail.getSerializableExtra("data")).id);
		tapRow(main, names(main).indexOf("appt打开乙"));
		Intent home = next(main);
		assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
		// UserHomeActivity receives the player id as a string under userid.
		assertEquals(idle + "", home.getStringExtra("userid"));
	}

	@Test
	public void quickPublishPostsAnAppointmentForTheCity() throws Exception {
		int me = signIn("13700005500", "快速我");
		MainActivity main = openMain();
		main.findViewById(R.id.memu_add).performClick();
		PopupWindow window = popup();
		View pop = window.getContentView();
		// release shows the quick-publish panel lin_two, and confirm sends it.
		pop.findViewById(R.id.release).performClick();
		assertEquals(View.VISIBLE, pop.findViewById(R.id.lin_two).getVisibility());
		pop.findViewById(R.id.confirm).performClick();
		waitFor(() -> "发布约球成功".equals(lastToast()));
		assertFalse(window.isShowing());
		JsonObject mine = list("reserve/myList?userId=" + me).get(0).getAsJsonObject();
		// A quick publish uses today's date and the course name 快速约球.
		assertEquals("快速约球", mine.get("courceName").getAsString());
		assertEquals(LocalDate.now().toString(), mine.get("playDate").getAsString());
	}

	@Test
	public void customPublishCarriesTheChosenDateCourseAndOptions() throws Exception {
		int me = signIn("13700005600", "详细我");
		MainActivity main = openMain();
		main.findViewById(R.id.memu_add).performClick();
		View pop = popup().getContentView();
		// tx_title switches to the detailed form lin_three. Its send checks the date first and the
		// course second.
		pop.findViewById(R.id.tx_title).performClick();
		assertEquals(View.VISIBLE, pop.findViewById(R.id.lin_three).getVisibility());
		pop.findViewById(R.id.send).performClick();
		assertEquals("约球时间不能为空", lastToast());

		pop.findViewById(R.id.predetermined_time).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		// One step forward shows next month, where the test picks the 15th.
		calendar.findViewById(R.id.btnNextMonth).performClick();
		waitFor(() -> true);
		View card = ((ViewGroup) calendar.findViewById(R.id.body)).getChildAt(0);
		LocalDate day = LocalDate.now().plusMonths(1).withDayOfMonth(15);
		// This is the cell of the 15th in a grid whose weeks start on Sunday. getValue runs from 1
		// for Monday to 7 for Sunday, so %7 gives the column of the 1st, and the 15th sits exactly
		// two rows lower. For example, a month starting on a Wednesday gives 3 + 14 = 17, which is
		// row 2, column 3.
		int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + 14;
		// The centre of that cell on a card of 7 columns and 6 rows.
		float x = (cell % 7 + 0.5f) * card.getWidth() / 7, y = (cell / 7 + 0.5f) * card.getHeight() / 6;
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(day.toString(), ((TextView) pop.findViewById(R.id.predetermined_time)).getText().toString());
		assertFalse(calendar.isShowing());
		pop.findViewById(R.id.send).performClick();
		assertEquals("球场不能为空", lastToast());

		pop.findViewById(R.id.tx_ball).performClick();
		Intent pick = next(main);
		// The court picker is opened for city id shanghai.
		assertEquals("shanghai", pick.getStringExtra("cityId"));
		SelectCourtActivity courts = Robolectric.buildActivity(SelectCourtActivity.class, pick).setup().get();
		waitFor(() -> source(courts) != null);
		assertEquals(3, source(courts).size());
		// The third of the three courts, 上海青浦练习场, is tapped, and its name fills tx_title's
		// neighbour tx_ball.
		tapRow(courts, 2);
		assertTrue(courts.isFinishing());
		assertEquals("上海青浦练习场", ((TextView) pop.findViewById(R.id.tx_ball)).getText().toString());

		// Picks the second pay, bet and party-size options and the third mode option. The stored
		// record must then read 我请客, 小赌怡情 and 2.
		for (int id : new int[] { R.id.pay_radio2, R.id.ball_notes_r2, R.id.approximately_r2, R.id.mode_r3 }) {
			pop.findViewById(id).performClick();
		}
		((EditText) pop.findViewById(R.id.memo)).setText("带球童");
		pop.findViewById(R.id.send).performClick();
		waitFor(() -> "发布约球成功".equals(lastToast()));
		JsonObject mine = list("reserve/myList?userId=" + me).get(0).getAsJsonObject();
		assertEquals(day.toString(), mine.get("playDate").getAsString());
		JsonObject d = server.get("reserve/myDetail?id=" + mine.get("id").getAsInt() + "&userId=" + me).getAsJsonObject("result");
		assertEquals("上海青浦练习场 我请客 小赌怡情 2 带球童", d.get("courceName").getAsString() + " " + d.get("payMethod").getAsString() + " "
				+ d.get("bet").getAsString() + " " + d.get("peoples").getAsString() + " " + d.get("memo").getAsString());
	}

	@Test
	public void cityDialogOpensWithTheSameGroupedCities() {
		// The dialog is shown over a plain activity and must load the same grouped cities as
		// SelectAreaActivity.
		AppointmentCityDialog dialog = new AppointmentCityDialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		ExpandableListView list = (ExpandableListView) dialog.findViewById(R.id.list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(CITY_GROUPS, groups(list));
		View assort = dialog.findViewById(R.id.assort);
		// y = 1 touches the top slot of the index, which is #.
		assort.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 1, 0));
		assertEquals("#", ((TextView) popup().getContentView()).getText());
	}

	@Test
	public void letterIndexTouchedBeforeTheCitiesArriveShowsTheLetter() {
		// With offline in effect, the index is touched before any city data has arrived.
		offline();
		SelectAreaActivity area = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
		AppointmentCityDialog dialog = new AppointmentCityDialog(area);
		dialog.show();
		// The screen's index and the dialog's index must each show # even with no data behind
		// them.
		for (View assort : new View[] { area.findViewById(R.id.assort), dialog.findViewById(R.id.assort) }) {
			assort.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 1, 0));
			assertEquals("#", ((TextView) popup().getContentView()).getText());
			assort.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 1, 0));
		}
	}

	@Test
	public void pullUpAfterAFailedFirstLoadLoadsPageOne() {
		signIn("13700005700", "失败我");
		offline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		// The first load was made offline. Once the server address is restored, a pull-up must
		// still produce a data source, loading page one.
		AppConfig.SERVER_ADDRESS = server.url();
		fragment(main).pullDownListener.onPullUpToRefresh(ptr(main));
		waitFor(() -> source(main) != null);
	}
}
