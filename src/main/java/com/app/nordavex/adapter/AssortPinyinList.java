package com.app.nordavex.adapter;

import com.app.nordavex.model.CityModel;
import com.app.nordavex.utlis.HashList;
import com.app.nordavex.utlis.KeySort;
import com.app.nordavex.utlis.LanguageComparator_EN;

import java.util.List;

/**
 * Cities grouped by the first letter of pyChar (upper case). A pyChar that does not start with a
 * letter ("#", 热门) puts the city in the "#" group of hot cities, which sorts first.
 */
public class AssortPinyinList {

	public static final String KEY_HOT = "#";

	private final HashList<String, CityModel> hashList = new HashList<String, CityModel>(
			new KeySort<String, CityModel>() {
				@Override
				public String getKey(CityModel city) {
					return keyOf(city.pyChar);
				}
			});

	public AssortPinyinList(List<CityModel> cities) {
		if (cities != null) {
			for (CityModel city : cities) {
				hashList.add(city);
			}
		}
		hashList.sortKeys(new LanguageComparator_EN());
	}

	public static String keyOf(String pyChar) {
		if (pyChar != null && pyChar.trim().length() > 0) {
			char c = Character.toUpperCase(pyChar.trim().charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return KEY_HOT;
	}

	public HashList<String, CityModel> getHashList() {
		return hashList;
	}
}
