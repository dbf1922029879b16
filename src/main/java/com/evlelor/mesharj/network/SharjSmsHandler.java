package com.evlelor.mesharj.network;

import android.content.Context;
import android.telephony.SmsManager;

/**
 * Sends purchase and password-reset requests to the service by SMS, for use without internet.
 */
public class SharjSmsHandler {

	// The code names no service number; this is its one placeholder.
	static final String SERVICE_NUMBER = "10000000";
	private final PrefsHelper prefs;

	public SharjSmsHandler(Context context) {
		prefs = new PrefsHelper(context);
	}

	public void sendSharjRequest(String phone, String password, int price, String productCode, int count, int chtype, int bank, long orderId) {
		// The field order is fixed and joined by '*'. A '*' inside any value would shift every
		// field after it. The username, master id and market id are read from prefs at send time.
		send(phone + "*" + password + "*" + price + "*" + productCode + "*" + count + "*" + chtype + "*" + bank + "*" + orderId
				+ "*" + prefs.getUsername() + "*" + prefs.getMasterId() + "*" + prefs.getMarketId());
	}

	public void sendPasswordReset(String phone) {
		send("pass*" + phone);
	}

	private void send(String body) {
		SmsManager.getDefault().sendTextMessage(SERVICE_NUMBER, null, body, null, null);
	}
}
