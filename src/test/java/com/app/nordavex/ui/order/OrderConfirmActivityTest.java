/*
 * Exercises the booking form reached from a course's detail page. confirm opens GolfDetailActivity
 * through OrderSupport, moves its calendar to the target month, taps a day, presses the order
 * button and builds the OrderConfirmActivity that was started. pickDate changes the date through
 * the form's own calendar dialog. The tests fill the form, submit it and read the stored order
 * back from the test server. They also check the validation toasts in order, and that the contact
 * carries into the next order.
 */
package com.app.nordavex.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.app.nordavex.R;
import com.app.nordavex.ui.MyWebActivity;
import com.app.nordavex.ui.court.GolfDetailActivity;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest extends OrderSupport {

	/** Opens the order form for a plan date of the course, as the course detail does. */
	static OrderConfirmActivity confirm(int golfId, Calendar month, int day) {
		GolfDetailActivity detail = golfDetail(golfId);
		// The detail calendar starts on the current month and a single click advances one month,
		// so callers pass either this month or the next.
		if (month.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
			detail.findViewById(R.id.btnNextMonth).performClick();
		}
		tapDay(calendar(detail), month, day);
		detail.findViewById(R.id.bt_order).performClick();
		// next fails unless the detail started OrderConfirmActivity, so a refused tap shows up
		// here.
		return next(detail, OrderConfirmActivity.class);
	}

	static String day(Calendar month, int day) {
		// %<tm reuses the same Calendar for the month, and %02d pads the day, so day 7 ends in -07
		// as in yyyy-MM-dd.
		return String.format(Locale.US, "%tY-%<tm-%02d", month, day);
	}

	static void type(OrderConfirmActivity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	static EditText guest(OrderConfirmActivity form, int row) {
		// Each guest row in client_body has its own et_name field; row is the child index.
		return (EditText) ((LinearLayout) form.findViewById(R.id.client_body)).getChildAt(row).findViewById(R.id.et_name);
	}

	/** Picks a day of next month with the form's calendar button. */
	static void pickDate(OrderConfirmActivity form, Calendar month, int day) {
		form.findViewById(R.id.predetermined_time).performClick();
		Dialog dates = ShadowDialog.getLatestDialog();
		// The card has no width until it is laid out, and tapDay computes cells from that width,
		// so the wait must come before the tap.
		waitFor(() -> calendar(dates).getWidth() > 0);
		// The dialog also starts on the current month; one click reaches the next month, which is
		// what callers pass.
		dates.findViewById(R.id.btnNextMonth).performClick();
		tapDay(calendar(dates), month, day);
		// Picking a day must close the dialog.
		assertFalse(dates.isShowing());
	}

	@Test
	public void ordersTheCourseForTheChosenDateAndGuestsAndOpensTheOrder() {
		int me = user("13700006020", "订场丁");
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, 1);
		OrderConfirmActivity form = confirm(1, month, 3);
		assertEquals("上海滨江高尔夫俱乐部", text(form, R.id.tx_title));
		// The form opens showing the day tapped on the detail calendar.
		assertEquals(day(month, 3), text(form, R.id.predetermined_time));
		// no earlier order: the phone is the user's mobile
		assertEquals("13700006020", text(form, R.id.tel));
		// The name is empty because this user has no earlier order.
		assertEquals("", text(form, R.id.name));
		pickDate(form, month, 7);
		assertEquals(day(month, 7), text(form, R.id.predetermined_time));

		assertEquals("第一位客人", text(form, R.id.lable));
		((RadioButton) form.findViewById(R.id.radio3)).setChecked(true);
		guest(form, 0).setText("王一");
		guest(form, 1).setText("王二");
		guest(form, 2).setText("王三");
		((RadioButton) form.findViewById(R.id.radio2)).setChecked(true);
		assertEquals(2, ((LinearLayout) form.findViewById(R.id.client_body)).getChildCount());
		assertEquals("王二", guest(form, 1).getText().toString());
		type(form, R.id.name, "王一");
		// et_red is stored as the order's tip.
		type(form, R.id.et_red, "20");
		type(form, R.id.memo, "上午场");
		((CheckBox) form.findViewById(R.id.ck_agreement)).setChecked(true);
		form.findViewById(R.id.send).performClick();
		waitFor(() -> "订场确认成功".equals(lastToast()));
		OrderDetailActivity opened = next(form, OrderDetailActivity.class);
		JsonObject kept = detail(opened.getIntent().getIntExtra(OrderDetailActivity.KEY_ORDER_ID, 0));
		assertEquals(day(month, 7), kept.get("reserveDate").getAsString());
		// Only the two remaining guests are sent.
		assertEquals("[\"王一\",\"王二\"]", kept.get("customers").toString());
		// The four contact fields are joined so that one assertion compares them all.
		assertEquals("王一 13700006020 20 上午场", kept.get("contact").getAsString() + " " + kept.get("telphone").getAsString()
				+ " " + kept.get("tip").getAsString() + " " + kept.get("remarks").getAsString());
		assertEquals(me, kept.getAsJsonObject("userInfo").get("userId").getAsInt());

		// the next order starts with this contact
		OrderConfirmActivity again = confirm(1, month, 3);
		// The stored contact name is prefilled, and the phone is the same as before.
		assertEquals("王一", text(again, R.id.name));
		assertEquals("13700006020", text(again, R.id.tel));
	}

	@Test
	public void theFormIsCheckedAndADateWithoutAPlanIsRefused() {
		user("13700006022", "订场戊");
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, 1);
		OrderConfirmActivity form = confirm(2, month, 2);
		pickDate(form, month, 3); // the course has plans on the 2nd, 5th, ...
		// A single space counts as an empty phone.
		type(form, R.id.tel, " ");
		// Checks run in a fixed order, phone then name then agreement; each click fixes one field
		// and reveals the next message.
		form.findViewById(R.id.send).performClick();
		assertEquals("联系方式不能为空", lastToast());
		type(form, R.id.tel, "13700006023");
		form.findViewById(R.id.send).performClick();
		assertEquals("名称不能为空", lastToast());
		type(form, R.id.name, "赵六");
		form.findViewById(R.id.send).performClick();
		assertEquals("请同意协议！", lastToast());
		form.findViewById(R.id.tx_agreement).performClick();
		Intent agreement = shadowOf(form).getNextStartedActivity();
		assertEquals(MyWebActivity.class.getName(), agreement.getComponent().getClassName());
		// The agreement link opens MyWebActivity on the server's agreement page.
		assertEquals(server.url() + "common/agreement", agreement.getStringExtra("url"));

		((CheckBox) form.findViewById(R.id.ck_agreement)).setChecked(true);
		form.findViewById(R.id.send).performClick();
		// Every field passes but the 3rd has no plan. The refusal arrives asynchronously, so it is
		// awaited, and no order screen is started.
		waitFor(() -> "请选择可订场的日期".equals(lastToast()));
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void theFormOpenedWithACourseIdAndDateOrdersThatCourse() {
		user("13700006024", "订场己");
		// A bare Activity calls start, which opens the form straight from a course id and a date,
		// without the detail page.
		Activity from = Robolectric.setupActivity(Activity.class);
		OrderConfirmActivity.start(from, 2, planDate(2, 0));
		OrderConfirmActivity form = next(from, OrderConfirmActivity.class);
		// The form shows the date it was given, with no picking needed.
		assertEquals(planDate(2, 0), text(form, R.id.predetermined_time));
		type(form, R.id.name, "孙七");
		((CheckBox) form.findViewById(R.id.ck_agreement)).setChecked(true);
		form.findViewById(R.id.send).performClick();
		waitFor(() -> "订场确认成功".equals(lastToast()));
		JsonObject kept = detail(next(form, OrderDetailActivity.class).getIntent().getIntExtra(OrderDetailActivity.KEY_ORDER_ID, 0));
		// Course id and date are joined and compared in one assertion.
		assertEquals("2 " + planDate(2, 0), kept.get("golfcourseId").getAsString() + " " + kept.get("reserveDate").getAsString());
	}
}
