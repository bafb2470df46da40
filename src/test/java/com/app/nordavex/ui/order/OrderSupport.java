package com.app.nordavex.ui.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.nordavex.AppTestSupport;
import com.app.nordavex.R;
import com.app.nordavex.model.UserModel;
import com.app.nordavex.ui.court.GolfDetailActivity;
import com.app.nordavex.utlis.MyPreference;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.taptwo.android.widget.calendar.CalendarCard;

/** Helpers of the booking and order tests: users, plan dates and orders made through the server. */
public abstract class OrderSupport extends AppTestSupport {

	/** Signs in with a nickname set, and keeps the user's info as LeftMemuFragment does. */
	protected static int user(String mobile, String nick) {
		int id = signIn(mobile, nick);
		MyPreference.getInstance().storeUserInfo(new Gson().fromJson(
				server.get("user/getUserInfo?userId=" + id).get("result"), UserModel.class));
		return id;
	}

	/** The n-th plan date (yyyy-MM-dd) of a course from today on. */
	protected static String planDate(int golf, int n) {
		JsonArray plans = server.get("golfcourse/plans?golfId=" + golf).getAsJsonArray("result");
		return plans.get(n).getAsJsonObject().get("planDate").getAsString();
	}

	/** A new order of this user for the course on its first plan date, for two guests; its id. */
	protected static int order(int userId, int golf) {
		return order(userId, golf, "张三", "李四");
	}

	/** A new order as above, for these guests. */
	protected static int order(int userId, int golf, String... names) {
		JsonObject body = body("golfcourseId", golf, "reserveDate", planDate(golf, 0), "reserveUser", userId, "contact", "张三",
				"telphone", "13700006999", "memo", "早点开球", "tip", 50);
		JsonArray guests = new JsonArray();
		for (String name : names) {
			guests.add(body("customer", name));
		}
		body.add("orderCustomers", guests);
		return server.post("order/add", body).get("result").getAsInt();
	}

	/** An order of this user, taken by taker and played yesterday: waiting for review (status 4). */
	protected static int played(int userId, int taker, int golf) {
		int id = order(userId, golf);
		post("order/receive/accept", "orderId", id, "acceptUserId", taker);
		post("order/receive/orderConfirm", "orderId", id, "acceptUserId", userId, "realDate", LocalDate.now().minusDays(1) + " 09:00:00");
		return id;
	}

	protected static JsonObject detail(int orderId) {
		return server.get("order/detail?orderId=" + orderId).getAsJsonObject("result");
	}

	/** Opens a course's detail as the course list does, once its detail and plans are in. */
	protected static GolfDetailActivity golfDetail(int golfId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GolfDetailActivity.class).putExtra(GolfDetailActivity.KEY_GOLFID, golfId);
		GolfDetailActivity detail = Robolectric.buildActivity(GolfDetailActivity.class, intent).setup().get();
		CalendarCard card = calendar(detail);
		waitFor(() -> text(detail, R.id.address).length() > 0 && card.getListPlansDataTime() != null);
		return detail;
	}

	protected static CalendarCard calendar(Activity activity) {
		return (CalendarCard) ((LinearLayout) activity.findViewById(R.id.body)).getChildAt(0);
	}

	protected static CalendarCard calendar(Dialog dialog) {
		return (CalendarCard) ((LinearLayout) dialog.findViewById(R.id.body)).getChildAt(0);
	}

	/** Taps a day of the month the calendar shows (a Sunday-first grid of 6 rows). */
	protected static void tapDay(CalendarCard card, Calendar month, int day) {
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
		float x = (cell % 7 + 0.5f) * card.getWidth() / 7, y = (cell / 7 + 0.5f) * card.getHeight() / 6;
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The number of rows of a pull-to-refresh list, without its header and footer. */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The text of a view in the row at position (the header is position 0). */
	protected static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Starts the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
