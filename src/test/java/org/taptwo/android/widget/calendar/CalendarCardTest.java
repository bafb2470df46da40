/*
 * Checks that CalendarCard reports each shown month through changeDate, starting with the current
 * month on construction. Sliding left once per elapsed month reaches December of the previous
 * year, and one right slide returns to January.
 */
package org.taptwo.android.widget.calendar;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarCardTest {

	@Test
	public void slidingChangesTheMonthAcrossYears() {
		final List<String> shown = new ArrayList<String>();
		CalendarCard card = new CalendarCard(RuntimeEnvironment.getApplication(), new CalendarCard.OnCellClickListener() {
			@Override
			public void clickDate(CustomDate date) {
			}

			@Override
			public void changeDate(CustomDate date) {
				shown.add(date.year + "-" + date.month);
			}
		});
		Calendar now = Calendar.getInstance();
		// months is the 1-based month number, which is also how many left slides reach last
		// December: in March (3), three slides pass February and January and land on December.
		int months = now.get(Calendar.MONTH) + 1;
		// The constructor itself reports the current month, so it is the first entry.
		assertEquals(now.get(Calendar.YEAR) + "-" + months, shown.get(0));
		for (int i = 0; i < months; i++) {
			card.leftSlide();
		}
		assertEquals((now.get(Calendar.YEAR) - 1) + "-12", shown.get(shown.size() - 1));
		card.rightSlide();
		assertEquals(now.get(Calendar.YEAR) + "-1", shown.get(shown.size() - 1));
	}
}
