/*
 * Drives the calendar sample MainActivity in this package. The arrows move the month label,
 * tapping a day cell toasts its date, tapping cells outside the month toasts nothing, and the
 * close button redraws only day 20's cell. cellOf maps a day to its place in the 7-by-6 grid, and
 * tap sends a down and an up event at that cell's centre. draw renders the card to a bitmap, and
 * changedCells marks the cells whose pixels differ between two renderings.
 */
package org.taptwo.android.widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.nordavex.AppTestSupport;
import com.app.nordavex.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarScreenTest extends AppTestSupport {

	/** Grid cell (0..41, Sunday first) of the given day of this month. */
	static int cellOf(int day) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Example: if the 1st is a Wednesday (DAY_OF_WEEK 4), day 1 is cell 3 and day 15 is cell 4
		// - 1 + 15 - 1 = 17, which is row 2, column 3.
		return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
	}

	static void tap(View card, int cell) {
		// The card is split into 7 columns and 6 rows. Cell 17 on a 700 by 600 card is touched at
		// x = 350, y = 250.
		float x = (cell % 7 + 0.5f) * card.getWidth() / 7, y = (cell / 7 + 0.5f) * card.getHeight() / 6;
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static Bitmap draw(View card) {
		Bitmap b = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
		card.draw(new Canvas(b));
		return b;
	}

	/** Which grid cells differ between two drawings. */
	static boolean[] changedCells(Bitmap a, Bitmap b) {
		boolean[] changed = new boolean[42];
		for (int x = 0; x < a.getWidth(); x++) {
			for (int y = 0; y < a.getHeight(); y++) {
				if (a.getPixel(x, y) != b.getPixel(x, y)) {
					// Uses the same 7-by-6 split as tap, so each differing pixel marks cell row *
					// 7 + column.
					changed[Math.min(5, y * 6 / a.getHeight()) * 7 + Math.min(6, x * 7 / a.getWidth())] = true;
				}
			}
		}
		return changed;
	}

	@Test
	public void arrowsChangeTheMonthTappedDayToastsCloseMarksDay20() {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH) + 1;
		assertEquals(month + "月", text(a, R.id.tvCurrentMonth));
		a.findViewById(R.id.btnNextMonth).performClick();
		// month % 12 + 1 wraps December (12) to 1.
		assertEquals(month % 12 + 1 + "月", text(a, R.id.tvCurrentMonth));
		a.findViewById(R.id.btnPreMonth).performClick();
		a.findViewById(R.id.btnPreMonth).performClick();
		// Two steps back from next month is one before the current month: (month + 10) % 12 + 1,
		// so January gives 12.
		assertEquals((month + 10) % 12 + 1 + "月", text(a, R.id.tvCurrentMonth));
		a.findViewById(R.id.btnNextMonth).performClick();

		View card = ((ViewGroup) a.findViewById(R.id.body)).getChildAt(0);
		assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
		tap(card, cellOf(15));
		assertEquals(String.format("%04d-%02d-15", now.get(Calendar.YEAR), month), lastToast());
		// The latest cell a month can reach is 6 + 31 - 1 = 36, so cell 41 always lies outside the
		// month.
		tap(card, 41);
		// Cell 0 is also outside the month unless the 1st is a Sunday, in which case cell 41 is
		// tapped again. Neither tap may add a toast, so the count stays at the one from day 15.
		tap(card, 0 == cellOf(1) ? 41 : 0);
		assertEquals(1, ShadowToast.shownToastCount());

		Bitmap before = draw(card);
		a.findViewById(R.id.btnClose).performClick();
		boolean[] changed = changedCells(before, draw(card));
		for (int i = 0; i < 42; i++) {
			// Only day 20's cell may change when the card is closed; every other cell must draw
			// exactly as before.
			assertEquals("cell " + i, i == cellOf(20), changed[i]);
		}
	}
}
