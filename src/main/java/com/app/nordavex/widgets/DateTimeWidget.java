/*
 * Holds the selection as five ints in value (year, month, day, hour, minute), each shown in its
 * own column. The constructor builds the columns and sets them from the current time. Each ▲ or ▼
 * gets a listener from step that moves one field by one and wraps it within its range. That
 * listener then redraws through refresh and sends the formatted string to the listener.
 * setDateTime parses text into a Calendar and goes through the same setCalendar path.
 */
package com.app.nordavex.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Year / month / day / hour / minute columns in one row, each with ▲ and ▼ to step its value
 * (wrapping round). setDateTime presets them from "yyyy年MM月dd日 HH:mm"; every step reports the
 * whole selection in that form.
 */
public class DateTimeWidget extends LinearLayout {

	public interface onSelectedDateTimeListener {
		void getSelectDateTime(String dateTime);
	}

	private static final String PATTERN = "yyyy年MM月dd日 HH:mm";
	/**
	 * Inclusive ranges per column, in the order of value; step replaces the day's upper bound of
	 * 31 with the real length of the month.
	 */
	private static final int[] MIN = { 1970, 1, 1, 0, 0 };
	private static final int[] MAX = { 2100, 12, 31, 23, 59 };
	/**
	 * Text placed after each column; the minute column has none.
	 */
	private static final String[] LABEL = { "年", "月", "日", ":", null };
	private final int[] value = new int[5];
	private final TextView[] shown = new TextView[5];
	private onSelectedDateTimeListener listener;

	public DateTimeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}
		for (int i = 0; i < 5; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(VERTICAL);
			column.setGravity(Gravity.CENTER);
			column.addView(text("▲", 0xFF999999, step(i, 1)));
			shown[i] = text("", 0xFF333333, null);
			column.addView(shown[i]);
			column.addView(text("▼", 0xFF999999, step(i, -1)));
			// The year column gets weight 2 for its four digits and the others weight 1, sharing
			// the row's width.
			addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, i == 0 ? 2f : 1f));
			if (LABEL[i] != null) {
				addView(text(LABEL[i], 0xFF333333, null));
			}
		}
		setCalendar(Calendar.getInstance());
	}

	private TextView text(String s, int color, View.OnClickListener click) {
		TextView t = new TextView(getContext());
		t.setText(s);
		t.setTextColor(color);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		t.setGravity(Gravity.CENTER);
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		t.setPadding(pad, pad, pad, pad);
		if (click != null) {
			t.setOnClickListener(click);
		}
		return t;
	}

	private View.OnClickListener step(final int column, final int delta) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// Example: in February 2024 daysInMonth gives 29, so ▲ on day 29 wraps to 1 and ▼
				// on day 1 wraps to 29.
				int max = column == 2 ? daysInMonth() : MAX[column];
				int next = value[column] + delta;
				// Only the touched field changes, with no carry: wrapping minutes from 59 to 0
				// leaves the hour as it was.
				value[column] = next > max ? MIN[column] : next < MIN[column] ? max : next;
				// refresh runs before the listener, so the reported string already has the day cut
				// to the month's length.
				refresh();
				if (listener != null) {
					// Locale.US keeps the digits ASCII, so the string matches PATTERN and can be
					// fed back to setDateTime.
					listener.getSelectDateTime(String.format(Locale.US, "%04d年%02d月%02d日 %02d:%02d", value[0],
							value[1], value[2], value[3], value[4]));
				}
			}
		};
	}

	private int daysInMonth() {
		Calendar c = Calendar.getInstance();
		// clear drops the current time so only the year, month and day 1 are set; Calendar months
		// start at 0, hence value[1] - 1.
		c.clear();
		c.set(value[0], value[1] - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void refresh() {
		// A change of month or year can leave the day past the month's end, such as 31 after
		// stepping to April, which is cut to 30.
		value[2] = Math.min(value[2], daysInMonth());
		for (int i = 0; i < 5; i++) {
			shown[i].setText(String.format(Locale.US, i == 0 ? "%04d" : "%02d", value[i]));
		}
	}

	private void setCalendar(Calendar c) {
		// Only the year needs clamping to 1970–2100; month + 1, day, hour and minute from a
		// Calendar already fall within MIN and MAX.
		value[0] = Math.max(MIN[0], Math.min(MAX[0], c.get(Calendar.YEAR)));
		value[1] = c.get(Calendar.MONTH) + 1;
		value[2] = c.get(Calendar.DAY_OF_MONTH);
		value[3] = c.get(Calendar.HOUR_OF_DAY);
		value[4] = c.get(Calendar.MINUTE);
		refresh();
	}

	/** Presets the columns from "yyyy年MM月dd日 HH:mm"; text that does not parse is ignored. */
	public void setDateTime(String dateTime) {
		try {
			Calendar c = Calendar.getInstance();
			// Parsed with Locale.CHINA against PATTERN; a null or mismatched string throws and is
			// caught below.
			c.setTime(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(dateTime));
			setCalendar(c);
		} catch (Exception e) {
			// keep the current selection
		}
	}

	public void setOnSelectedDateTimeListener(onSelectedDateTimeListener listener) {
		this.listener = listener;
	}
}
