/*
 * Holds only string constants and no logic: three keys carry package-prefixed values, and the rest
 * are three-letter keys.
 */
package com.evlelor.mesharj.network;

/**
 * Preference keys, intent extras and the record keys of the server's purchase report.
 */
public class IntentKeys {
	public static final String KEY_NOTIFICATION_ENABLED = "com.evlelor.mesharj.notification.enabled";
	public static final String BILL_ID = "com.evlelor.mesharj.billid";
	public static final String BILL_PAY_ID = "com.evlelor.mesharj.billpayid";
	/**
	 * These values are matched as exact strings, so each must agree with the other side character
	 * for character.
	 */
	public static final String KEY_OPERATOR = "opr";
	public static final String KEY_QUANTITY = "cnt";
	public static final String KEY_MOBILE = "mob";
	public static final String KEY_STATUS = "stt";
	public static final String KEY_DESCRIPTION = "dsc";
	public static final String KEY_AMOUNT = "amt";
	public static final String KEY_PRICE = "prc";
	public static final String KEY_TID = "tid";
	public static final String KEY_DATE = "dtm";
	public static final String KEY_TRANS_TYPE = "typ";
}
