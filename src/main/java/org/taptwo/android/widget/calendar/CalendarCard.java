/*
 * Draws one month as a 42-cell grid and reports taps and month changes through
 * OnCellClickListener. cellCalendar maps a cell index to a date, and both onDraw and onTouchEvent
 * use it, so the tapped cell is the drawn one. slide moves showDate by whole months and calls
 * changeDate; the constructor calls changeDate once for the current month. Plan days, the selected
 * day and the activity day are fields that affect only drawing, and their setters call invalidate.
 */
package org.taptwo.android.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.app.nordavex.model.PlansDataTimeModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A month as 6 rows x 7 columns (Sunday first), cells sized from getWidth()/getHeight(). Days of the
 * neighbouring months are grey and not tappable. Today has red text, the tapped day a filled circle,
 * days with a plan a green background, the activity day a dot.
 */
public class CalendarCard extends View {

	/**
	 * clickDate receives the tapped day of the shown month; changeDate receives the first day of
	 * the month now shown.
	 */
	public interface OnCellClickListener {
		void clickDate(CustomDate date);

		void changeDate(CustomDate date);
	}

	private static final int ROWS = 6, COLS = 7;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCellClickListener listener;
	private CustomDate showDate;
	private CustomDate selectedDate;
	private CustomDate activityDate;
	private List<PlansDataTimeModel> listPlansDataTime;
	/**
	 * This holds the cell pressed at ACTION_DOWN, or -1. A tap counts only when UP lands in that
	 * same cell.
	 */
	private int downCell = -1;

	public CalendarCard(Context context, OnCellClickListener listener) {
		super(context);
		this.listener = listener;
		paint.setTextAlign(Paint.Align.CENTER);
		CustomDate today = today();
		// showDate always holds day 1; only its year and month are used.
		showDate = new CustomDate(today.year, today.month, 1);
		// The listener hears of the first month during construction, before the view is attached
		// or measured.
		if (listener != null) {
			listener.changeDate(showDate);
		}
	}

	private static CustomDate today() {
		Calendar c = Calendar.getInstance();
		// Calendar months run from 0, so 1 is added to give the 1-12 months CustomDate uses.
		return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/** The date in grid cell index (0..41) for the shown month. */
	private Calendar cellCalendar(int index) {
		Calendar c = Calendar.getInstance();
		// clear() drops the time fields that getInstance filled in, so the result does not depend
		// on the current time.
		c.clear();
		c.set(showDate.year, showDate.month - 1, 1);
		// The shift equals the 1st's weekday counted from Sunday. For a month starting on
		// Wednesday it is 3, so cell 0 falls three days before the 1st and cell 3 is the 1st. At
		// most 6 leading days plus 31 days fit in the 42 cells.
		c.add(Calendar.DAY_OF_MONTH, index - (c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		return c;
	}

	private void slide(int months) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar rolls an out-of-range month into the year, so January with -1 becomes month
		// index -1, which is December of the previous year.
		c.set(showDate.year, showDate.month - 1 + months, 1);
		showDate = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
		invalidate();
		if (listener != null) {
			listener.changeDate(showDate);
		}
	}

	/** Shows the previous month. */
	public void leftSlide() {
		slide(-1);
	}

	/** Shows the next month. */
	public void rightSlide() {
		slide(1);
	}

	public void update() {
		invalidate();
	}

	/** Marks the given day of the shown month. */
	public void setActivityDay(int day) {
		// The activity day takes the month shown now. After a slide it is drawn only when that
		// month is shown again.
		activityDate = new CustomDate(showDate.year, showDate.month, day);
		invalidate();
	}

	public void setListPlansDataTime(List<PlansDataTimeModel> list) {
		listPlansDataTime = list;
		invalidate();
	}

	public List<PlansDataTimeModel> getListPlansDataTime() {
		return listPlansDataTime;
	}

	private Set<String> planDays() {
		Set<String> days = new HashSet<String>();
		if (listPlansDataTime != null) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			for (PlansDataTimeModel plan : listPlansDataTime) {
				try {
					// Parsing and re-formatting pads one-digit months and days to the zero-padded
					// form CustomDate.toString() produces. parse reads from the start of the
					// string and ignores trailing text, so a value with a time after the date
					// still marks its day.
					days.add(df.format(df.parse(plan.planDate)));
				} catch (Exception e) {
					// a plan without a readable date is not marked
				}
			}
		}
		return days;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width constraint the card asks for 320dp; otherwise it takes the spec's size,
		// even under AT_MOST.
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (320 * getResources().getDisplayMetrics().density)
				: MeasureSpec.getSize(widthMeasureSpec);
		// Height is 5/7 of the width, so 700 pixels wide asks for 500 high, and resolveSize lets
		// an exact height spec win.
		setMeasuredDimension(w, resolveSize(w * 5 / 7, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Cells are sized from the actual view size, so a height different from the measured
		// request stretches the rows.
		float cw = (float) getWidth() / COLS, ch = (float) getHeight() / ROWS;
		// The circle radius is 0.42 of the smaller cell side, and the text size is 0.9 of that
		// radius.
		float r = Math.min(cw, ch) * 0.42f;
		paint.setTextSize(r * 0.9f);
		Set<String> plans = planDays();
		CustomDate today = today();
		for (int i = 0; i < ROWS * COLS; i++) {
			Calendar c = cellCalendar(i);
			CustomDate d = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			// Comparing months alone is enough: 42 days around one month never reach the same
			// month number in another year.
			boolean inMonth = d.month == showDate.month;
			float left = (i % COLS) * cw, top = (i / COLS) * ch, cx = left + cw / 2, cy = top + ch / 2;
			// Drawing order is the plan background, then the selection circle, then the activity
			// dot, then the day number on top.
			if (inMonth && plans.contains(d.toString())) {
				paint.setColor(0xFFC8E6C9);
				canvas.drawRect(left + 1, top + 1, left + cw - 1, top + ch - 1, paint);
			}
			boolean selected = inMonth && d.isSameDay(selectedDate);
			if (selected) {
				paint.setColor(0xFFFF8F00);
				canvas.drawCircle(cx, cy, r, paint);
			}
			if (inMonth && d.isSameDay(activityDate)) {
				paint.setColor(0xFF1E88E5);
				canvas.drawCircle(cx, cy + r * 0.75f, r * 0.12f, paint);
			}
			// Colour priority is grey for a neighbouring month, then white on the selection
			// circle, then red for today, then dark text.
			int color = !inMonth ? 0xFFBBBBBB : selected ? 0xFFFFFFFF : d.isSameDay(today) ? 0xFFE53935 : 0xFF333333;
			paint.setColor(color);
			// Shifting the baseline by half of ascent plus descent centres the digits vertically
			// on cy.
			canvas.drawText(String.valueOf(d.day), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	private int cellAt(MotionEvent e) {
		// Negative coordinates give -1. Points past the right or bottom edge are pinned to the
		// last column or row below.
		if (getWidth() <= 0 || getHeight() <= 0 || e.getX() < 0 || e.getY() < 0) {
			return -1;
		}
		// With width 700 and x=350, 350/700*7 gives 3.5, so the tap is in column 3.
		int col = Math.min(COLS - 1, (int) (e.getX() / getWidth() * COLS));
		int row = Math.min(ROWS - 1, (int) (e.getY() / getHeight() * ROWS));
		return row * COLS + col;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downCell = cellAt(event);
		} else if (action == MotionEvent.ACTION_UP) {
			int cell = cellAt(event);
			if (cell != -1 && cell == downCell) {
				Calendar c = cellCalendar(cell);
				// Only cells of the shown month select a day. A neighbouring-month cell changes
				// nothing but still triggers performClick.
				if (c.get(Calendar.MONTH) + 1 == showDate.month) {
					// The month comes from showDate, which the check above guarantees is the
					// cell's own month.
					selectedDate = new CustomDate(c.get(Calendar.YEAR), showDate.month, c.get(Calendar.DAY_OF_MONTH));
					invalidate();
					if (listener != null) {
						listener.clickDate(selectedDate);
					}
				}
				performClick();
			}
			downCell = -1;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			downCell = -1;
		}
		// Consuming every action keeps the whole gesture coming to this view, so ACTION_UP can be
		// paired with ACTION_DOWN.
		return true;
	}
}
