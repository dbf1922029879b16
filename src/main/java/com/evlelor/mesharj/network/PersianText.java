/*
 * Shapes letters with ICU's ArabicShaping; null comes back null, and text it cannot shape comes
 * back unchanged.
 */
package com.evlelor.mesharj.network;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Shapes Arabic-script letters into their contextual presentation forms.
 */
public class PersianText {

	public static String reshape(String s) {
		if (s == null)
			return null;
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(s);
		} catch (ArabicShapingException e) {
			return s;
		}
	}
}
