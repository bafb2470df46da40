/*
 * Holds a mutable year, month and day with 1-12 months. isSameDay compares all three fields and
 * treats null as a different day. toString zero-pads to yyyy-MM-dd, the form CalendarCard matches
 * plan days against.
 */
package org.taptwo.android.widget.calendar;

import java.util.Locale;

/**
 * One calendar day (month is 1-12). toString() gives yyyy-MM-dd.
 */
public class CustomDate {

	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public boolean isSameDay(CustomDate other) {
		return other != null && other.year == year && other.month == month && other.day == day;
	}

	@Override
	public String toString() {
		// Locale.US keeps the digits ASCII whatever the device locale, so the text matches
		// SimpleDateFormat's output.
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}
}
