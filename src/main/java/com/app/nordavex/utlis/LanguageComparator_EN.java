/*
 * Sorts strings alphabetically without regard to case, so "apple" comes before "Banana".
 */
package com.app.nordavex.utlis;

import java.util.Comparator;

/**
 * 按照英文字母的大小(A-Z)排序
 */
public class LanguageComparator_EN implements Comparator<String> {

	@Override
	public int compare(String word1, String word2) {
		return word1.compareToIgnoreCase(word2);
	}

}
