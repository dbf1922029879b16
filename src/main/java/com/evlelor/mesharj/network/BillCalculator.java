/*
 * Derives a bill's type name, icon and amount from its digits, and validates check digits with a
 * weighted mod-11 sum. calculate and parseBillCode accept any input; isValid is the separate
 * check, requiring 6 to 13 digits in each id and matching check digits at the bill id's last
 * position and the pay id's last two.
 */
package com.evlelor.mesharj.network;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.SharjInfo;

/**
 * Reads a utility bill's type and amount from its bill id and pay id, and checks their check
 * digits.
 */
public class BillCalculator {

	/**
	 * Indexed by the bill id's second-to-last digit minus one; ICONS runs parallel, and the null
	 * at index 6 sends digit 7 to the fallback.
	 */
	private static final String[] TYPES = { "\u0622\u0628", "\u0628\u0631\u0642", "\u06af\u0627\u0632",
			"\u062a\u0644\u0641\u0646 \u062b\u0627\u0628\u062a", "\u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647",
			"\u0639\u0648\u0627\u0631\u0636 \u0634\u0647\u0631\u062f\u0627\u0631\u06cc", null,
			"\u0633\u0627\u0632\u0645\u0627\u0646 \u0645\u0627\u0644\u06cc\u0627\u062a",
			"\u062c\u0631\u0627\u06cc\u0645 \u0631\u0627\u0647\u0646\u0645\u0627\u06cc\u06cc \u0648 \u0631\u0627\u0646\u0646\u062f\u06af\u06cc" };
	private static final int[] ICONS = { R.drawable.ghabz_ab, R.drawable.ghabz_bargh, R.drawable.ghabz_gaz,
			R.drawable.ghabz_tel, R.drawable.ghabz_mobile, R.drawable.ghabz_shahrdari, 0, R.drawable.ghabz_maliat,
			R.drawable.ghabz_jarime };

	public SharjInfo calculate(String billId, String payId) {
		SharjInfo info = new SharjInfo();
		info.setBillId(billId);
		info.setPayId(payId);
		// Example: a bill id ending in 21 takes '2' - '1' = 1; a digit 0 gives -1, as do ids
		// shorter than two characters, and both fall to the fallback.
		int type = billId.length() > 1 ? billId.charAt(billId.length() - 2) - '1' : -1;
		if (type >= 0 && type < TYPES.length && TYPES[type] != null) {
			info.setTypeName(TYPES[type]);
			info.setIcon(ICONS[type]);
		} else {
			info.setTypeName("\u0646\u0627\u0645\u0634\u062e\u0635");
			info.setIcon(R.drawable.ghabz_barcode);
		}
		// Drops the pay id's last five digits and multiplies by 1000, e.g. 4500123 gives 45 × 1000
		// = 45000; non-digit or too-short pay ids give 0.
		long amount = digits(payId) && payId.length() > 5 ? Long.parseLong(payId.substring(0, payId.length() - 5)) * 1000 : 0;
		info.setAmount(String.valueOf(amount));
		return info;
	}

	public boolean isValid(String billId, String payId) {
		if (!digits(billId) || !digits(payId) || billId.length() < 6 || billId.length() > 13 || payId.length() < 6
				|| payId.length() > 13)
			return false;
		int b = billId.length(), p = payId.length();
		return billId.charAt(b - 1) - '0' == checkDigit(billId.substring(0, b - 1))
				&& payId.charAt(p - 2) - '0' == checkDigit(payId.substring(0, p - 2))
				&& payId.charAt(p - 1) - '0' == checkDigit(billId + payId.substring(0, p - 1));
	}

	public SharjInfo parseBillCode(String code) {
		if (code.length() != 26)
			return calculate("", "");
		return calculate(code.substring(0, 13).replaceFirst("^0+", ""), code.substring(13).replaceFirst("^0+", ""));
	}

	private static int checkDigit(String s) {
		int sum = 0;
		// Weights run 2 to 7 and repeat from the rightmost digit; e.g. "12" sums 2×2 + 1×3 = 7,
		// remainder 7, result 11 - 7 = 4; remainders 0 and 1 give 0.
		for (int i = s.length() - 1, w = 2; i >= 0; i--, w = w == 7 ? 2 : w + 1)
			sum += (s.charAt(i) - '0') * w;
		int r = sum % 11;
		return r < 2 ? 0 : 11 - r;
	}

	private static boolean digits(String s) {
		return s.length() > 0 && s.matches("[0-9]+");
	}
}
