/*
 * Sorts Person objects by their sortletter with PinyinComparator and checks the resulting order.
 * Two "@" letters, or two "#" letters, must compare as equal.
 */
package com.app.nordavex.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PinyinComparatorTest {

	@Test
	public void atFirstHashLastOthersByLetter() {
		List<Person> people = new ArrayList<>();
		for (String letter : new String[] { "W", "#", "B", "@", "L" }) {
			Person p = new Person();
			p.sortletter = letter;
			people.add(p);
		}
		people.sort(new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (Person p : people) {
			order.append(p.getSortletter());
		}
		// The input W # B @ L comes out as @ B L W #, so "@" ranks before every letter, "#" after
		// every letter, and letters sort alphabetically between them.
		assertEquals("@BLW#", order.toString());
	}

	@Test
	public void twoAtOrTwoHashLettersCompareEqual() {
		for (String letter : new String[] { "@", "#" }) {
			Person a = new Person(), b = new Person();
			a.sortletter = letter;
			b.sortletter = letter;
			assertEquals(0, new PinyinComparator().compare(a, b));
		}
	}
}
