package com.app.nordavex.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.app.nordavex.model.CityModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinyinAdapterTest {

	private static CityModel city(String name, String pyChar) {
		CityModel city = new CityModel();
		city.name = name;
		city.pyChar = pyChar;
		return city;
	}

	@Test
	public void citiesAreGroupedByLetterWithHotCitiesFirst() {
		PinyinAdapter adapter = new PinyinAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
				city("上海", "s"), city("北京", "B"), city("深圳", "S"), city("上海", "#")));
		assertEquals(3, adapter.getGroupCount());
		// SelectAreaActivity maps the index bar's 热门 to "#"
		assertEquals(0, adapter.getAssort().getHashList().indexOfKey("#"));
		assertEquals(1, adapter.getAssort().getHashList().indexOfKey("B"));
		int s = adapter.getAssort().getHashList().indexOfKey("S");
		assertEquals(2, s);
		assertEquals(-1, adapter.getAssort().getHashList().indexOfKey("G"));
		assertEquals(2, adapter.getChildrenCount(s));
		// the tapped row's tag is the city name that SelectAreaActivity looks up
		View row = adapter.getChildView(s, 1, true, null, null);
		assertEquals("深圳", row.getTag());
	}
}
