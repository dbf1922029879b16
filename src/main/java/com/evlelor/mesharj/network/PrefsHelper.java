/*
 * Keeps the app's client-side state in one private SharedPreferences file and bundles small
 * helpers around it. The helpers parse JSON responses, detect the operator from the SIM or the
 * stored phone number, format dates and prices, build an auto-posting gateway form, and show
 * dialogs. Most integer setters divide their argument by ten before storing it, while every getter
 * returns the stored value unchanged, so a setter followed by its getter yields one tenth of the
 * input. parseResponse writes to the same store whenever a response carries a credit field. Every
 * write opens a fresh editor and commits at once, so setters need no particular call order.
 */
package com.evlelor.mesharj.network;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.activity.AddTicket;
import com.evlelor.mesharj.model.ServerResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing is static here except getPaymentErrorMessage. Every instance opens the same preferences
 * file, so instances built from different contexts share balances, ids and flags. The first-visit
 * flags are the exception: they are keyed by the context's class name.
 */
public class PrefsHelper {
	
	/**
	 * Used for the preferences file, assets, system services, resources and starting activities.
	 * The first-visit keys also use this object's runtime class, so the helper should be built
	 * with the screen whose visits it tracks.
	 */
	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * Reassigned by every writing method and never reused across calls. Each write starts its own
	 * edit and ends with commit, so no pending changes carry over between methods.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Holds the most recent dialog built by showDialog; each call replaces it.
	 */
	Dialog dialog;
	
	/**
	 * MODE_PRIVATE limits the file to this app. The file name is fixed, so any key written here is
	 * visible to every other instance.
	 */
	public PrefsHelper(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("com.evlelor.mesharj.preferences.general", Context.MODE_PRIVATE);
	}
	
	public int getSetupAmount() {
		return prefs.getInt("com.evlelor.mesharj.setup.amount", 0);
	}
	
	public int getPointsSetup() {
		return prefs.getInt("com.evlelor.mesharj.pointssetup", 0);
	}
	
	public int getPurchaseSuccessCount() {
		return prefs.getInt("com.evlelor.mesharj.purchase.success.count", 1);
	}

	public int getTotalCredit() {
		return prefs.getInt("com.evlelor.mesharj.totalcredit", 0);
	}

	/**
	 * Stores the amount as given, with no division by ten, unlike setPointsSetup next to it.
	 */
	public void setSetupAmount(int amount) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.setup.amount", amount);
		editor.commit();
	}
	
	/**
	 * Integer division truncates toward zero. For example 259 stores 25, 9 stores 0 and -15 stores
	 * -1; getPointsSetup then returns the stored value.
	 */
	public void setPointsSetup(int amount) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.pointssetup", amount / 10);
		editor.commit();
	}
	
	public void setNotificationEnabled(boolean enabled) {
		editor = prefs.edit();
		editor.putBoolean(IntentKeys.KEY_NOTIFICATION_ENABLED, enabled);
		editor.commit();
	}
	
	/**
	 * Reads the stored count with default 0 and pre-increments it, so the very first call stores
	 * 1. At Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE.
	 */
	public void incrementPurchaseCount() {
		editor = prefs.edit();
		int count = prefs.getInt("com.evlelor.mesharj.purchase.success.count", 0);
		editor.putInt("com.evlelor.mesharj.purchase.success.count", ++count);
		editor.commit();
	}
	
	public int getPointsPinFriends() {
		return prefs.getInt("com.evlelor.mesharj.pointspinfriends", 0);
	}
		
	public int getPointsAutoFriends() {
		return prefs.getInt("com.evlelor.mesharj.pointsautofriends", 0);
	}
	
	public boolean isSupportTopicOpen() {
		return prefs.getBoolean("com.evlelor.mesharj.support.opentopic", false);
	}
	
	/**
	 * Resets account and balance keys by overwriting them rather than removing them. The keys
	 * therefore still exist afterwards, which stops getMasterId from reloading its asset value.
	 */
	public void clearAll() {
		editor = prefs.edit();
		editor.putString("com.evlelor.mesharj.masterid", "");
		// Written as "6", the same value getUsername falls back to, so a cleared store and a fresh
		// one report the same username.
		editor.putString("com.evlelor.mesharj.username", "6");
		editor.putString("com.evlelor.mesharj.phonenumber", "");
		editor.putString("com.evlelor.mesharj.email", "");
		
		// All point, amount and credit balances are set to zero in the same edit as the identity
		// strings.
		editor.putInt("com.evlelor.mesharj.pointspin", 0);
		editor.putInt("com.evlelor.mesharj.pointsauto", 0);
		editor.putInt("com.evlelor.mesharj.pointspinfriends", 0);
		editor.putInt("com.evlelor.mesharj.pointsautofriends", 0);
		editor.putInt("com.evlelor.mesharj.pointssetup", 0);
		editor.putInt("com.evlelor.mesharj.pointsremaining", 0);
		
		editor.putInt("com.evlelor.mesharj.auto.amount", 0);
		editor.putInt("com.evlelor.mesharj.auto.friend.amount", 0);
		editor.putInt("com.evlelor.mesharj.pin.friend.amount", 0);
		editor.putInt("com.evlelor.mesharj.pin.amount", 0);
		editor.putInt("com.evlelor.mesharj.setup.amount", 0);
		editor.putInt("com.evlelor.mesharj.creditremain", 0);
		editor.putInt("com.evlelor.mesharj.totalconsumedcredit", 0);
		editor.putInt("com.evlelor.mesharj.totalcredit", 0);
		editor.putInt("com.evlelor.mesharj.pointsbazar", 0);
		editor.putInt("com.evlelor.mesharj.points.bill", 0);
		editor.putInt("com.evlelor.mesharj.points.bill.amount", 0);
		editor.putInt("com.evlelor.mesharj.points.bill.price", 0);

	    // A single commit writes every key above together. Keys not listed keep their values: the
	    // market id, the first-visit flags, the support and comment flags, the notification flag,
	    // the purchase count and the credit increase amount.
	    editor.commit();
	}
	
	/**
	 * Stores one tenth of the input, for example 5000 becomes 500.
	 */
	public void setTotalCredit(int amount) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.totalcredit", amount / 10);
		editor.commit();
	}
	
	public void setSupportTopicOpen(boolean open) {
		editor = prefs.edit();
		editor.putBoolean("com.evlelor.mesharj.support.opentopic", open);
		editor.commit();
	}
	
	public void setPointsPinFriends(int points) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.pointspinfriends", points / 10);
		editor.commit();
	}
	
	public void setPointsAutoFriends(int points) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.pointsautofriends", points / 10);
		editor.commit();
	}
	
	/**
	 * Returns true only on the first call for a given context class and flips the flag at that
	 * moment. A caller that checks twice on the same screen gets true and then false. The flag is
	 * cleared only when this key is removed, which clearAll does not do.
	 */
	public boolean isFirstVisit() {
		boolean firstVisit = prefs.getBoolean(context.getClass().getName() + ".firstVisit", true);

		if (firstVisit) {
			editor = prefs.edit();
			editor.putBoolean(context.getClass().getName() + ".firstVisit", false);
			editor.commit();
		}

		return firstVisit;
	}
	
	/**
	 * Works like isFirstVisit but under its own key suffix, so the two flags are independent for
	 * the same context class.
	 */
	public boolean isFirstPurchaseActivity() {
		boolean firstVisit = prefs.getBoolean(
				context.getClass().getName() + ".first.purchase.activity", true);

		if (firstVisit) {
			editor = prefs.edit();
			editor.putBoolean(context.getClass().getName() + ".first.purchase.activity", false);
			editor.commit();
		}

		return firstVisit;
	}
	
	public void setMarketId(String marketId) {
		editor = prefs.edit();
		editor.putString("com.evlelor.mesharj.marketid", marketId);
		editor.commit();
	}
	
	public void setMasterId(String masterId) {
		editor = prefs.edit();
		editor.putString("com.evlelor.mesharj.masterid", masterId);
		editor.commit();
	}
	
	public void setUsername(String username) {
		editor = prefs.edit();
		editor.putString("com.evlelor.mesharj.username", username);
		editor.commit();
	}
	
	public void setPhoneNumber(String phoneNumber) {
		editor = prefs.edit();
		editor.putString("com.evlelor.mesharj.phonenumber", phoneNumber);
		editor.commit();
	}
	
	public void setEmail(String email) {
		editor = prefs.edit();
		editor.putString("com.evlelor.mesharj.email", email);
		editor.commit();
	}
	
	public void setPointsRemaining(int points) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.pointsremaining", points / 10);
		editor.commit();
	}
	
	/**
	 * Also called by parseResponse with the raw server credit, so the stored value is always one
	 * tenth of what the server sent.
	 */
	public void setCreditRemain(int credit) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.creditremain", credit / 10);
		editor.commit();
	}
	
	public void setPointsBill(int points) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.points.bill", points / 10);
		editor.commit();
	}
	
	public void setPointsBillPrice(int price) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.points.bill.price", price / 10);
		editor.commit();
	}
	
	/**
	 * Stored without division, unlike setPointsBill and setPointsBillPrice, which keep one tenth.
	 */
	public void setPointsBillAmount(int amount) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.points.bill.amount", amount);
		editor.commit();
	}
	
	public void setTotalConsumedCredit(int credit) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.totalconsumedcredit", credit / 10);
		editor.commit();
	}
	
	
	/**
	 * Stored as given with no division, and clearAll leaves this key untouched.
	 */
	public void setCreditIncreaseAmount(int amount) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.credit.increase.amount", amount);
		editor.commit();
	}
	
	
	public void setAutoAmount(int amount) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.auto.amount", amount / 10);
		editor.commit();
	}
	
	public void setAutoFriendAmount(int amount) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.auto.friend.amount", amount / 10);
		editor.commit();
	}
	
	public void setPinFriendAmount(int amount) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.pin.friend.amount", amount / 10);
		editor.commit();
	}
	
	public void setPinAmount(int amount) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.pin.amount", amount / 10);
		editor.commit();
	}
			
	public void setPointsAuto(int amount) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.pointsauto", amount / 10);
		editor.commit();
	}
	
	public void setPointsPin(int amount) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.pointspin", amount / 10);
		editor.commit();
	}
	
	/**
	 * Zero and negative inputs are clamped to 0 instead of being divided. A positive input stores
	 * one tenth of itself, for example 35 becomes 3.
	 */
	public void setPointsBazar(int points) {
		editor = prefs.edit();
		editor.putInt("com.evlelor.mesharj.pointsbazar", points > 0 ? (points / 10) : 0);
		editor.commit();
		// A positive value also marks the comment status true. This method never sets it back to
		// false; only setBazarCommentStatus(false) does.
		if(points > 0) setBazarCommentStatus(true);
	}
	
	public int getCreditRemain() {
		return prefs.getInt("com.evlelor.mesharj.creditremain", 0);
	}
	
	public void setBazarCommentStatus(boolean status) {
		editor = prefs.edit();
		editor.putBoolean("com.evlelor.mesharj.bazar.comment.status", status);
		editor.commit();
	}
	
	/**
	 * Walks the view tree depth first and sets the bundled typeface on every leaf TextView,
	 * EditText or Button. Each recursive call has its own try/catch, so one failing leaf does not
	 * stop its siblings, and the failure is swallowed without logging.
	 */
	@SuppressWarnings("deprecation")
	public void applyFont(View rootView) {

		// Before ICE_CREAM_SANDWICH, each leaf's text is also passed through PersianText.reshape
		// and written back.
		int sdk = android.os.Build.VERSION.SDK_INT;
		boolean isPreIcs = sdk < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		
		try {
			if (rootView instanceof ViewGroup) {
				// A ViewGroup gets no typeface itself; only its descendants are changed.
				for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++)
					applyFont(((ViewGroup) rootView).getChildAt(i));
			} else {
				// The typeface is loaded from assets again for every leaf view, and a missing font
				// file ends up in the silent catch.
				Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/adob2.otf");
				if (rootView instanceof TextView) {
					((TextView) rootView).setTypeface(typeface);
					if(isPreIcs) ((TextView) rootView).setText(PersianText.reshape(((TextView) rootView).getText().toString()));
				} else if (rootView instanceof EditText) {
					((EditText) rootView).setTypeface(typeface);
					if(isPreIcs) ((EditText) rootView).setText(PersianText.reshape(((EditText) rootView).getText().toString()));
				} else if (rootView instanceof Button) {
					((Button) rootView).setTypeface(typeface);
					if(isPreIcs) ((Button) rootView).setText(PersianText.reshape(((Button) rootView).getText().toString()));
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Plays the system default notification sound once through the given context. Any exception is
	 * printed, and the call still returns normally.
	 */
	public void playNotificationSound() {

		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			r.play();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts the server's JSON envelope into a ServerResponse. The error flag, the type and the
	 * data object are all required. The message is read only when error is true, and a credit
	 * field inside data is saved before the response is returned.
	 */
	public ServerResponse parseResponse(JSONObject result) throws JSONException {

		ServerResponse response = new ServerResponse();
		// A null or empty object is marked as an error and then rejected with a JSONException, so
		// the caller never receives that response object.
		if (result == null || result.length() < 1) {
			Log.i("", "json error");
			response.setError(true);
			throw new JSONException("خطا در دریافت اطلاعات از سرور");
		}
		// getBoolean and getString throw JSONException when the key is missing or cannot be
		// coerced, so a reply without "error" or "type" fails here.
		boolean err = result.getBoolean("error");
		String type = result.getString("type");

		response.setError(err);
		response.setAction(type);

		// On error the "msg" field must exist, or getString throws.
		if (err)
			response.setMessage(result.getString("msg"));

		// "data" is required even for error replies; a missing or non-object value throws
		// JSONException.
		JSONObject data = result.getJSONObject("data");
		// The stored value is one tenth of the server value because setCreditRemain divides, so
		// 12340 is saved as 1234.
		if (data.has("credit"))
			setCreditRemain(data.getInt("credit"));
		response.setJson(data);

		return response;
	}
	
	public int getPointsRemaining() {
		return prefs.getInt("com.evlelor.mesharj.pointsremaining", 0);
	}
	
	public int getPinAmount() {
		return prefs.getInt("com.evlelor.mesharj.pin.amount", 0);
	}
	
	public int getPointsPin() {
		return prefs.getInt("com.evlelor.mesharj.pointspin", 0);
	}
	
	public int getAutoAmount() {
		return prefs.getInt("com.evlelor.mesharj.auto.amount", 0);
	}
	
	public int getPointsAuto() {
		return prefs.getInt("com.evlelor.mesharj.pointsauto", 0);
	}
	
	/**
	 * Multiplies by screen density and adds 0.5 before the int cast to round. For density 1.5, dp
	 * 3 gives 4.5 + 0.5 = 5.0, so 5; dp 1 gives 2.0, so 2.
	 */
	public int dpToPx(int dp) {
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5F);
	}
	
	/**
	 * Creates a new SharjSmsHandler for each call and hands it the phone number unchanged.
	 */
	public void sendPasswordReset(String phone) {
	
		SharjSmsHandler smsHandler = new SharjSmsHandler(context);
		smsHandler.sendPasswordReset(phone);
		
	}	
	
	public int getPointsBillAmount() {
		return prefs.getInt("com.evlelor.mesharj.points.bill.amount", 0);
	}
	
	public int getPointsBillPrice() {
		return prefs.getInt("com.evlelor.mesharj.points.bill.price", 0);
	}
	
	public int getPointsBill() {
		return prefs.getInt("com.evlelor.mesharj.points.bill", 0);
	}
	
	public int getTotalConsumedCredit() {
		return prefs.getInt("com.evlelor.mesharj.totalconsumedcredit", 0);
	}
	
	public int getCreditIncreaseAmount() {
		return prefs.getInt("com.evlelor.mesharj.credit.increase.amount", 0);
	}
	
	public int getPointsBazar() {
		return prefs.getInt("com.evlelor.mesharj.pointsbazar", 0);
	}
	
	/**
	 * Codes 0 through 4 map to fixed names; any other code returns null, so callers must handle
	 * null.
	 */
	public String getGatewayName(int gtw) {
		switch (gtw) {
		case 0:
			return "Credit";
		case 1:
			return "Mellat";
		case 2:
			return "Parsian";
		case 3:
			return "Melli";
		case 4:
			return "USSD";
		}
		return null;
	}
	
	public boolean isBazarCommented() {
		return prefs.getBoolean("com.evlelor.mesharj.bazar.comment.status", false);
	}
	
	/**
	 * Maps a phone number to the same operator codes that getOperatorName reads, with 1 as the
	 * fallback. A prefix counts only when its first occurrence starts at index 0, 1 or 2. A null
	 * phone throws NullPointerException.
	 */
	public int getPhoneOperatorCode(String phone) {
		// Numbers longer than nine characters keep their last ten characters plus a leading 0. For
		// example "+989121234567" becomes "09121234567", and "9121234567" becomes "09121234567".
		// Shorter strings are checked as they are.
		if(phone.length() > 9) phone = "0" + phone.substring(phone.length() - 10);
			int operator = 1;
			// "0932" is tested before "093" because every 0932 number also contains 093.
			// "09321234567" gives 4, "09351234567" gives 1, "09211234567" gives 3 and
			// "09121234567" gives 2; anything else keeps 1.
			if (phone.indexOf("0932") < 3 && phone.indexOf("0932") > -1)
					operator = 4;
				else if (phone.indexOf("093") < 3 && phone.indexOf("093") > -1)
					operator = 1;
				else if (phone.indexOf("092") < 3 && phone.indexOf("092") > -1)
					operator = 3;
				else if (phone.indexOf("091") < 3 && phone.indexOf("091") > -1)
					operator = 2;
				return operator;
	}
	
	/**
	 * Prefers the SIM operator name, lower-cased with Locale.US, and matches it by substring. If
	 * the name is empty, or any exception occurs (no telephony service, for example), it falls
	 * back to getPhoneOperatorCode on the stored phone number.
	 */
	public int getSimOperatorCode() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String simoperator = tm.getSimOperatorName().toLowerCase(Locale.US);
			Log.d("operator", simoperator);
			// An empty stored number never matches a prefix, so this fallback then returns 1.
			if (simoperator.equals(""))
				return getPhoneOperatorCode(getPhoneNumber());
			if (simoperator.contains("mci") || simoperator.contains("tci"))
				return 2;
			if (simoperator.contains("irancell"))
				return 1;
			if (simoperator.contains("righ"))
				return 3;
			// Any non-empty name that matches none of the tests above gives 4.
			return 4;
		} catch (Exception e) {
			return getPhoneOperatorCode(getPhoneNumber());
		}
	}
	
	/**
	 * These codes match the values returned by getPhoneOperatorCode and getSimOperatorCode. Any other
	 * code gives "Unknown".
	 */
	public String getOperatorName(int opr) {
		switch (opr) {
		case 1:
			return "Irancell";
		case 2:
			return "Hamrah";
		case 3:
			return "Rightel";
		case 4:
			return "Taliya";
		default:
			return "Unknown";
		}
	}
	
	public String getEmail() {
		return prefs.getString("com.evlelor.mesharj.email", "");
	}
	
	public String getPhoneNumber() {
		return prefs.getString("com.evlelor.mesharj.phonenumber", "");
	}
	
	/**
	 * Maps numeric result codes to fixed user-facing messages. The case labels are not in numeric
	 * order, so look up a code by its label. Any code without a label, including negatives,
	 * returns the default text.
	 */
	public String getResultMessage(int postResultCode) {
		switch (postResultCode) {

		case 110:
			return "\u0627\u06cc\u0646 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0642\u0628\u0644\u0627 \u0627\u0646\u062c\u0627\u0645 \u0634\u062f\u0647 \u0627\u0633\u062a";
		case 111:
			return "\u0633\u0631\u0648\u0631 \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.";
		case 112:
			return "\u062f\u0631 \u0637\u06cc \u0641\u0631\u0627\u064a\u0646\u062f \u062e\u0637\u0627\u064a\u06cc \u0628\u0647 \u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a.";
		case 12:
			return "\u062e\u0637\u0627\u064a\u06cc \u062f\u0631 \u0639\u0645\u0644\u064a\u0627\u062a \u0628\u0647 \u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a.";
		case 34:
			return "\u0639\u0645\u0644\u064a\u0627\u062a \u0628\u0627 \u0645\u0634\u06a9\u0644 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f\u0647 \u0627\u0633\u062a.";
		case 50:
			return "\u0645\u0648\u0627\u0631\u062f \u0627\u0631\u0633\u0627\u0644\u06cc \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.";
		case 51:
			return "\u0628\u0631\u0627\u06cc \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0646\u062a\u064a\u062c\u0647 \u0627\u06cc \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.";
		case 40:
			return "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0634\u0646\u0627\u0633\u0627\u064a\u06cc \u0648 \u0646\u062a\u064a\u062c\u0647 \u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u064a\u062f.";
		case 41:
			return "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0645\u0639\u062a\u0628\u0631 \u0646\u064a\u0633\u062a \u0648 \u0627\u0645\u06a9\u0627\u0646 \u067e\u0627\u0633\u062e\u06af\u0648\u064a\u06cc \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.";
		case 42:
			return "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u062f\u0631 \u0635\u0641 \u0627\u0646\u062a\u0638\u0627\u0631 \u0645\u06cc \u0628\u0627\u0634\u062f.";
		case 43:
			return "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0628\u0627 \u0634\u06a9\u0633\u062a \u0631\u0648\u0628\u0631\u0648 \u0634\u062f\u0647 \u0627\u0633\u062a.";
		case 11:
			return "\u0645\u0642\u0627\u062f\u064a\u0631 \u0627\u0631\u0633\u0627\u0644\u06cc \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.";
		case 20:
			return "\u0639\u0645\u0644\u064a\u0627\u062a \u0627\u0631\u0633\u0627\u0644 \u0628\u0647 \u0628\u0627\u0646\u06a9 \u0628\u0627 \u0645\u0648\u0641\u0642\u064a\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f.";
		case 21:
			return "\u0641\u0631\u0627\u064a\u0646\u062f \u062e\u0631\u064a\u062f \u0628\u0627 \u0645\u0648\u0641\u0642\u064a\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0627\u0642\u062f\u0627\u0645 \u06a9\u0646\u064a\u062f.";
		case 30:
			return "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u064a\u0627\u0641\u062a\u06cc \u0627\u0632 \u0628\u0627\u0646\u06a9 \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0627\u0642\u062f\u0627\u0645 \u06a9\u0646\u064a\u062f.";
		case 31:
			return "\u06a9\u062f \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u062a\u0631\u0627\u06a9\u0646\u0634 \u0634\u0645\u0627 \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.";
		case 32:
			return "\u0634\u0627\u0631\u0698 \u062f\u0631\u062e\u0648\u0627\u0633\u062a\u06cc \u062f\u0631 \u0628\u0627\u0646\u06a9 \u067e\u064a\u062f\u0627 \u0646\u0634\u062f.";
		case 33:
			return "\u0645\u0648\u062c\u0648\u062f\u06cc \u0634\u0627\u0631\u0698 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u062f\u0647 \u0628\u0647 \u067e\u0627\u064a\u0627\u0646 \u0631\u0633\u064a\u062f\u0647 \u0627\u0633\u062a.";
		case 35:
			return "\u0645\u0648\u062c\u0648\u062f\u06cc \u0634\u0627\u0631\u0698 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u062f\u0647 \u0628\u0647 \u067e\u0627\u064a\u0627\u0646 \u0631\u0633\u064a\u062f\u0647 \u0627\u0633\u062a.";
		case 36:
			return "\u062f\u0631 \u0637\u06cc \u062a\u0631\u0627\u06a9\u0646\u0634 \u062e\u0637\u0627\u064a\u06cc \u0628\u0647 \u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a\u060c \u0645\u062c\u062f\u062f\u0627 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u064a\u064a\u062f.";
		case 37:
			return "\u067e\u0631\u062f\u0627\u062e\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f. \u0628\u0631\u0627\u06cc \u0627\u0646\u062c\u0627\u0645 \u062e\u0631\u064a\u062f \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u064a\u062f.";
		case 1:
			return "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0628\u0627 \u0634\u06a9\u0633\u062a \u0645\u0648\u0627\u062c\u0647 \u0634\u062f.";
		case 0:
			return "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0627\u0648\u0644\u064a\u0647 \u062e\u0631\u064a\u062f \u0645\u062d\u0635\u0648\u0644 \u0628\u0627 \u0645\u0648\u0641\u0642\u064a\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f";
		case 3:
			return "\u0645\u0642\u0627\u062f\u064a\u0631 \u0627\u0631\u0633\u0627\u0644\u06cc \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.";
		case 2:
			return "\u0628\u0627 \u0639\u0631\u0636 \u067e\u0648\u0632\u0634\u060c \u0627\u0645\u06a9\u0627\u0646 \u0627\u0631\u0627\u0626\u0647 \u06cc \u0645\u062d\u0635\u0648\u0644 \u062f\u0631\u062e\u0648\u0627\u0633\u062a\u06cc \u062f\u0631\u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u0645\u0642\u062f\u0648\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.";
		case 114:
			return "\u0639\u0645\u0644\u064a\u0627\u062a \u062e\u0631\u064a\u062f \u0628\u0627 \u0645\u0648\u0641\u0642\u064a\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f \u0648 \u06a9\u062f \u062a\u0631\u0627\u06a9\u0646\u0634 \u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u064a\u062f.";
		case 4:
			return "\u0634\u0645\u0627\u0631\u0647 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u062e\u0631\u064a\u062f \u0634\u0645\u0627 \u062a\u06a9\u0631\u0627\u0631\u06cc \u0627\u0633\u062a.";

		case 403:
			return "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a\u06cc \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f \u0648 \u0627\u0645\u06a9\u0627\u0646 \u062a\u06a9\u0645\u06cc\u0644 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f";
		case 507:
			return "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u062f \u0648 \u062f\u0631 \u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0645\u06cc \u0628\u0627\u0634\u06cc\u0645";
		case 401:
			return "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u062a\u0627\u067e \u0622\u067e \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0639\u0645\u0644\u06cc\u0627\u062a \u0642\u0628\u0644\u0627 \u062b\u0628\u062a \u06af\u0631\u062f\u06cc\u062f\u0647 \u0627\u0633\u062a";
		case 400:
			return "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0628\u0631\u0627\u06cc \u0627\u067e\u0631\u0627\u062a\u0648\u0631 \u0627\u06cc\u0631\u0627\u0646\u0633\u0644 \u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u06cc\u062f. \u0645\u0646\u062a\u0638\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u0627\u0631\u0698 \u0628\u0627\u0634\u06cc\u062f";
		case 402:
			return "\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0628\u0631\u0648\u0632 \u0645\u0634\u06a9\u0644 \u062f\u0631 \u0633\u0645\u062a \u0627\u067e\u0631\u0627\u062a\u0648\u0631 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a";
		case 506:
			return "\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0628\u0631\u0648\u0632 \u0645\u0634\u06a9\u0644 \u062f\u0631 \u0633\u0645\u062a \u0627\u067e\u0631\u0627\u062a\u0648\u0631 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a";
		case 505:
			return "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a\u06cc \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f \u0648 \u0627\u0645\u06a9\u0627\u0646 \u062a\u06a9\u0645\u06cc\u0644 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f";
		case 500:
			return "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f";
		case 501:
			return "\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0633\u0645\u062a \u0633\u0631\u0648\u06cc\u0633 \u062f\u0647\u0646\u062f\u0647 \u0628\u0647 \u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0627\u0642\u062f\u0627\u0645 \u0641\u0631\u0645\u0627\u06cc\u06cc\u062f";
		case 502:
			return "\u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u06cc\u0633 \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644 \u0628\u0647 \u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f";
		case 503:
			return "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u062a\u0627\u067e \u0622\u067e \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0639\u0645\u0644\u06cc\u0627\u062a \u0642\u0628\u0644\u0627 \u062b\u0628\u062a \u06af\u0631\u062f\u06cc\u062f\u0647 \u0627\u0633\u062a";
		case 504:
			return "\u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0637\u06cc \u0639\u0645\u0644\u06cc\u0627\u062a \u0628\u0647 \u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a\u060c \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f";
		case 404:
			return "\u0628\u0627 \u0639\u0631\u0636 \u067e\u0648\u0632\u0634 \u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0637\u06cc \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0628\u0647 \u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f";
		case 405:
			return ".\u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0637\u06cc \u0639\u0645\u0644\u06cc\u0627\u062a \u0628\u0647 \u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a\u060c \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f";
		case 406:
			return "\u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0637\u06cc \u0639\u0645\u0644\u06cc\u0627\u062a \u0628\u0647 \u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f";
		case 407:
			return "\u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u062f\u0631\u062e\u0648\u0627\u0633\u062a\u060c \u062e\u0637\u0627\u06cc\u06cc \u062f\u0631\u0648\u0646 \u0633\u06cc\u0633\u062a\u0645 \u0627\u062a\u0641\u0627\u0642 \u0627\u0641\u062a\u0627\u062f\u0647 \u0627\u0633\u062a\u060c \u0644\u0637\u0641\u0627 \u0628\u0627 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u062a\u0645\u0627\u0633 \u0628\u06af\u06cc\u0631\u06cc\u062f";
			
		// gateway result
			case 700:
				return " \u0639\u0645\u0644\u06cc\u0627\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u06af\u0631\u0641\u062a. ";
			case 701:
				return " \u067e\u0627\u0633\u062e\u06cc \u0627\u0632 \u0633\u0645\u062a \u0628\u0627\u0646\u06a9 \u067e\u0627\u0631\u0633\u06cc\u0627\u0646 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f ";
			case 702:
				return " \u062e\u0637\u0627\u06cc\u06cc \u0627\u0632 \u0633\u0645\u062a \u0628\u0627\u0646\u06a9 \u067e\u0627\u0631\u0633\u06cc\u0627\u0646 \u0635\u0648\u0631\u062a \u06af\u0631\u0641\u062a\u0647 \u0627\u0633\u062a. ";
			case 703:
				return " \u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u0628\u0627\u0646\u06a9 \u067e\u0627\u0631\u0633\u06cc\u0627\u0646 \u062a\u0631\u0627\u06a9\u0646\u0634 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u062a\u0627\u06cc\u06cc\u062f \u0646\u06a9\u0631\u062f\u0647 \u0627\u0633\u062a ";
			case 704:
				return " \u062a\u0631\u0627\u06a9\u0646\u0634 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u062a\u06a9\u0631\u0627\u0631\u06cc \u0627\u0633\u062a";
			case 705:
				return " \u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0637\u06cc \u0641\u0631\u0627\u06cc\u0646\u062f \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0635\u0648\u0631\u062a \u06af\u0631\u0641\u062a\u0647 \u0627\u0633\u062a. ";
			case 706:
				return " \u062a\u0631\u0627\u06a9\u0646\u0634 \u062a\u06a9\u0631\u0627\u0631\u06cc \u0627\u0633\u062a \u060c\u0627\u06cc\u0646 \u062a\u0631\u0627\u06a9\u0646\u0634 \u0642\u0628\u0644\u0627 \u0627\u0646\u062c\u0627\u0645 \u06af\u0631\u0641\u062a\u0647 \u0627\u0633\u062a ";
			case 707:
				return " \u062e\u0637\u0627 \u0627\u0632 \u0637\u0631\u0641 \u0628\u0627\u0646\u06a9 \u067e\u0627\u0631\u0633\u06cc\u0627\u0646 \u0635\u0648\u0631\u062a \u06af\u0631\u0641\u062a\u0647 \u0627\u0633\u062a. ";
			case 708:
				return "\u0634\u0646\u0627\u0633\u0647 \u0642\u0628\u0636 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a";
			case 709:
				return "\u0634\u0646\u0627\u0633\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a";
			case 710:
				return "\u0634\u0646\u0627\u0633\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0648 \u0634\u0646\u0627\u0633\u0647 \u0642\u0628\u0636 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0637\u0631\u0641 \u0642\u0631\u0627\u0631\u062f\u0627\u062f \u0628\u0627\u0646\u06a9 \u067e\u0627\u0631\u0633\u06cc\u0627\u0646 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f";
			case 711:
				return "\u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0628\u0627\u0646\u06a9 \u0628\u0647 \u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a";
			case 712:
				return "\u0628\u0627\u0646\u06a9 \u0647\u0645 \u0627\u06a9\u0646\u0648\u0646 \u067e\u0627\u0633\u062e\u06af\u0648\u06cc \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0647\u0627 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f";
			case 713:
				return "\u0634\u0645\u0627\u0631\u0647 \u0642\u0628\u0636 \u0648\u0634\u0645\u0627\u0631\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0627\u0645\u0639\u062a\u06cc\u0631 \u0627\u0633\u062a";
		// Reached for every code not listed above.
		default:
			return "\u062f\u0631 \u0627\u0646\u062c\u0627\u0645 \u0641\u0631\u0622\u06cc\u0646\u062f \u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a. \u06a9\u062f 7";
		}
	}
	
	/**
	 * Opens the system chooser with a plain-text ACTION_SEND intent; the text is the only extra.
	 */
	public void share(String text) {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(android.content.Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(share, "Share using"));
	}


	/**
	 * Defaults to true, so notifications count as enabled until setNotificationEnabled(false) is
	 * called.
	 */
	public boolean isNotificationEnabled() {
		return prefs.getBoolean(IntentKeys.KEY_NOTIFICATION_ENABLED, true);
	}
	
	/**
	 * Uses showDialog with a fixed title and message, so it has the same layout and font
	 * requirements.
	 */
	public void showNoInternetDialog() {
		showDialog("خطای اتصال به اینترنت ", "امکان اتصال به اینترنت وجود ندارد . لطفا تنظیمات اتصال را بررسی و دوباره سعی کنید.");
	}
	

	/**
	 * Uppercases only the first character and leaves the rest unchanged, for example "maker"
	 * becomes "Maker". Null or empty input gives "".
	 */
	private String capitalize(String s) {
	    if (s == null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	} 
	
	/**
	 * Returns true if any network reported by getAllNetworkInfo is CONNECTED or CONNECTING, so a
	 * connection still being set up already counts. A missing service or a null array gives false.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager == null)
		  return false;
		else
		{
		NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
		if(netInfoArray !=null)
		    for(NetworkInfo netInfo : netInfoArray)
		        if(netInfo.getState() == NetworkInfo.State.CONNECTED || netInfo.getState() == NetworkInfo.State.CONNECTING)
		          return true;
		
		 return false;
		}
	}
	
	/**
	 * US symbols with an explicit comma and dot keep the output the same on every device locale.
	 * For example 1234567 gives "1,234,567" and -1500 gives "-1,500".
	 */
	public String formatPrice(int price) {
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
		otherSymbols.setGroupingSeparator(',');
		otherSymbols.setDecimalSeparator('.');
		DecimalFormat decimalFormat = new DecimalFormat("###,###,###",
				otherSymbols);
		String formattedString = decimalFormat.format(price);
		return formattedString;
    }

	/**
	 * Uses the device's default time zone and the same pattern that formatDateTime parses, so its
	 * output can be passed straight back.
	 */
	public String getCurrentDateTime() {
		String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US).format(new Date()); 
		return dateStr; 
	 }
	
	/**
	 * Converts a "yyyy-MM-dd HH:mm:ss" string into a PersianDate string. The long form adds the
	 * time without zero padding, for example "(9:5:3)". The short form drops the first two
	 * characters of the date string. Text that cannot be parsed returns an empty string.
	 */
	public String formatDateTime(String dateTime, boolean shortform) {
		
    	// The pattern and Locale.US must match the producer of the string, for example
    	// getCurrentDateTime. Only ParseException is caught here.
    	SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
    	
    	try {
			Date date = dateFormat.parse(dateTime);
			Calendar cal = Calendar.getInstance(Locale.US);
			
			cal.setTime(date);
			// Calendar months are zero-based, hence the +1: "2015-03-21 09:05:03" gives MONTH 2,
			// and PersianDate receives 3.
			PersianDate pDate = new PersianDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
			
			String dt = pDate.toDateString();
			// The long form appends the raw hour, minute and second, so "09:05:03" is shown as
			// "(9:5:3)". The short form returns the PersianDate string without its first two
			// characters.
			return !shortform ? dt + " (" + cal.get(Calendar.HOUR_OF_DAY) + ":" + 
				 cal.get(Calendar.MINUTE) + ":" +
				 cal.get(Calendar.SECOND)	+ ")" : dt.substring(2);
						
		} catch (ParseException e) {
			return "";
		}
    	 
    }
	
    /**
     * Builds an HTML page whose onLoad handler submits a hidden POST form to gtwAddr at once.
     * There is one hidden input per key of postData, so the page only needs to be loaded to
     * perform the post.
     */
    public String buildPostFormHtml(String gtwAddr, JSONObject postData) {
		String form;

		// target="_self" keeps the submission in the same view that loaded the page.
		form = "<html><body onLoad=\"document.getElementById('form').submit()\">"
				+ "<form id=\"form\" target=\"_self\" method=\"POST\" action=\""
				+ gtwAddr + "\">";

		// The inputs follow the order in which the JSONObject returns its keys.
		Iterator<?> iter = postData.keys();
		while (iter.hasNext()) {
			try {
				String key = (String) iter.next();
				String value = postData.getString(key);
				// values are escaped so they cannot break out of the attribute
				form += "<input type=\"hidden\" " + "name=\"" + TextUtils.htmlEncode(key)
						+ "\" value=\"" + TextUtils.htmlEncode(value) + "\" />";
			} catch (JSONException e) {
				// A key whose value cannot be read is skipped and only printed; the remaining keys
				// are still added.
				e.printStackTrace();
			}

		}
		form += "</form></body></html>";
		
		return form;

	}
    
    /**
     * On first use the master id is loaded from the bundled master.txt and stored. If reading the
     * asset fails, the result is still stored and the asset is not read again. After clearAll the
     * key exists with "", so this returns "" instead of reloading.
     */
    public String getMasterId() {
    	if(!prefs.contains("com.evlelor.mesharj.masterid"))
    		setMasterId(readAssetText("master.txt"));
		return prefs.getString("com.evlelor.mesharj.masterid", "0");
	}
    
    /**
     * Falls back to "6", matching the value clearAll writes.
     */
    public String getUsername() {
		return prefs.getString("com.evlelor.mesharj.username", "6");
	}
    
    /**
     * Reads the telephony device id on every call; nothing is cached in preferences.
     */
    public String getDeviceId() {
    	return readDeviceId();
	}
    
    /**
     * Same lazy load as getMasterId, from market.txt. clearAll does not touch this key, so the
     * loaded id survives a reset.
     */
    public String getMarketId() {
    	if(!prefs.contains("com.evlelor.mesharj.marketid"))
    		setMarketId(readAssetText("market.txt"));
    	return prefs.getString("com.evlelor.mesharj.marketid", "10");
    }
    
    /**
     * Maps the market id to a display name by numeric range. Ids with no range, such as 11 to 19
     * or 40 to 49, keep the initial name, which is the same one used for 10 and 20 to 29.
     */
    public String getMarketName() {
    	// Integer.parseInt throws NumberFormatException for a non-numeric or empty id, for example
    	// when market.txt could not be read.
    	int marketId = Integer.parseInt(getMarketId());
    	String marketName = "بازار";
    	
    	// 10 and 20 to 29 share a name. Then 30 to 39, 50 to 59, 60 to 69, 70 to 79 and 80 to 89
    	// each get one, while 90 and 100 match only exactly.
    	if((marketId >=20 && marketId < 30) || marketId == 10) marketName = "بازار";
    	else
    	if(marketId >= 30 && marketId < 40) marketName = "مایکت";
    	else
    	if(marketId >= 50 && marketId < 60) marketName = "کندو";
    	else
    	if(marketId >= 60 && marketId < 70) marketName = "پلازا";
    	else
    	if(marketId >= 70 && marketId < 80) marketName = "ایران اپس";
    	else
    	if(marketId >= 80 && marketId < 90) marketName = "اپینیک";
    	else
    		if(marketId == 90) marketName = "پارس هاب";
    	else
    		if(marketId == 100) marketName = "گوگل پلی";
    		
    	return marketName;
    }
    
    public String getSdkVersion() {
    	return String.valueOf(Build.VERSION.SDK_INT);
    }
    
    /**
     * Throws NameNotFoundException to the caller instead of returning a fallback.
     */
    public String getAppVersionName() throws PackageManager.NameNotFoundException {
    	PackageManager pm = context.getPackageManager();
        PackageInfo pInfo =  pm.getPackageInfo(context.getPackageName(), 0);
        
        return pInfo.versionName;
    }
    
    /**
     * Avoids repeating the manufacturer when the model already starts with it. The check is
     * case-sensitive.
     */
    public String getDeviceName() {
    	  String manufacturer = Build.MANUFACTURER;
    	  String model = Build.MODEL;
    	  Log.i("device name", model);
    	  // For example manufacturer "maker" with model "maker M1" gives "Maker M1", while model
    	  // "M1" gives "Maker M1" from the else branch.
    	  if (model.startsWith(manufacturer)) {
    	    return capitalize(model);
    	  } else {
    	    return capitalize(manufacturer) + " " + model;
    	  }
    	}
    
    /**
     * Starts the AddTicket screen with the topic, title and message as extras; the receiving
     * screen has to read the same three keys.
     */
    public void openAddTicket(int ticketTopic, String ticketTitle, String ticketMessage) {
    	Intent addTicketIntent = new Intent(context, AddTicket.class);
		addTicketIntent.putExtra("com.evlelor.mesharj.ticket.to", ticketTopic);
		addTicketIntent.putExtra("com.evlelor.mesharj.ticket.title", ticketTitle);
		addTicketIntent.putExtra("com.evlelor.mesharj.ticket.message", ticketMessage);
		// FLAG_ACTIVITY_NEW_TASK lets this start work when the context is not an Activity.
		addTicketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(addTicketIntent);
    }
    
    /**
     * Null gives false. Otherwise the whole sequence must match Patterns.EMAIL_ADDRESS, so
     * surrounding spaces make it fail.
     */
    public final boolean isValidEmail(CharSequence target) {
        if (target == null)  return false;
        else    return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches(); 
 }
    
    /**
     * Asks TelephonyManager for the device id and returns a fixed constant when it reports null.
     */
    private String readDeviceId() {
    	
    	   final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	   
    	   // getDeviceId is called twice: once for the null check and once for the value.
    	   return tm.getDeviceId() != null ? tm.getDeviceId() : "12320124852587541";
    }
    
    /**
     * Reads a bundled asset into a string. On IOException it logs the error and returns whatever
     * bytes were read, possibly none. The result is decoded with the platform default charset and
     * trimmed.
     */
    private String readAssetText(String fileAddr) {
    	 AssetManager am = context.getAssets();
    	 ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            InputStream is = am.open(fileAddr);
            int b = is.read();
            // Reads one byte at a time until read() returns -1 at end of stream.
            while (b != -1) {
                baos.write(b);
                b = is.read();
            }
            is.close();
        } catch (IOException ex) {
            // Log.d receives the exception message; the stack trace is then printed too.
            Log.d("ass", ex.getMessage());
            ex.printStackTrace();
        }

        Log.i("Read String", baos.toString());
        
        // trim removes surrounding whitespace such as a trailing newline in the asset, so stored
        // ids have no line breaks.
        return baos.toString().trim();
	}
    
    /**
     * Static, so it can be used without a context. It covers only codes -50, -11, -10, -5, -4, -3
     * and -2.
     */
    public static String getPaymentErrorMessage(int code) {
    	switch (code) {
		case -11:
			return "عملیات بدلیل کافی نبودن اعتبار لغو شد";
		case -10:
			return "نام کاربری یا کلمه عبور اشتباه است";
		case -5:
			return "عملیات با موفقیت انجام نشد. مبلغ کسر شده به اعتبار شما افزوده شد.";
		case -4:
			return "کلمه عبور اشتباه است و یا در سیستم ثبت نام نکرده اید";
		case -3:
			return "اطلاعات به درستی وارد نشده است";
		case -2:
			return "خطایی در سیستم رخ داده است، از شما کاربر گرامی پوزش می طلبیم";
		case -50:
			return "مبلغ وارد شده صحیح نمی باشد";

		// Any other code returns the same text as -2.
		default:
			return "خطایی در سیستم رخ داده است، از شما کاربر گرامی پوزش می طلبیم";
		}
    }
    
    /**
     * Builds a borderless alert from R.layout.dialog_alert, fills its title and note, applies the
     * bundled font and shows it. The layout must contain tvtitle, tvnote and btnOK, or
     * findViewById returns null and the calls that follow throw.
     */
    public void showDialog(String title, String note) {
    	dialog = new Dialog(context);
    	// The transparent window background lets the layout draw its own frame and shape.
    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	// requestWindowFeature has to run before setContentView, because Android rejects feature
    	// requests once content has been added.
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		TextView textTitle = (TextView) dialog.findViewById(R.id.tvtitle);
		TextView textContent = (TextView) dialog.findViewById(R.id.tvnote);
		
		textTitle.setText(title);
		textContent.setText(note);
		
		View dialogButton = dialog.findViewById(R.id.btnOK);
		// The listener captures this local instead of the field, so the button dismisses its own
		// dialog even after a later showDialog call replaces the field.
		final Dialog shown = dialog;
		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shown.dismiss();
			}
		});
		
		// Fonts are applied to the content root before show, so the first frame already uses the
		// bundled typeface.
		applyFont(dialog.findViewById(android.R.id.content));
		dialog.show();
    }
}
