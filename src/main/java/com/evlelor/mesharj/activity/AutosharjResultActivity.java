/*
 * Displays the result of a top-up order and records it. onCreate reads the type extra, using 515
 * when it is absent, and the JSON data extra, logs a timed analytics event, and then takes one of
 * three paths. For 515 it looks the order up through TransactionMapper and either shows success or
 * hands off to ErrorPage. For 516 it reads the server's reply and fills the rest from the local
 * OrderDao. For 518 or 3 it fills a credit-increase layout straight from the JSON. Leaving through
 * back or goBack may first show a rating dialog, which depends on the purchase count that
 * showResult raises.
 */
package com.evlelor.mesharj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.SharjRequest;
import com.evlelor.mesharj.logic.OrderDao;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.logic.TransactionMapper;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the outcome of a top-up order. The intent extra "com.evlelor.mesharj.type" selects the
 * layout path (515, 516, 518 or 3) and "com.evlelor.mesharj.data" carries the JSON for it.
 */
public class AutosharjResultActivity extends Activity implements ServerCallback {

	PrefsHelper userSession;
	private OrderDao transactionManager;
	private SharjTaskLauncher resultNotifier;
	/**
	 * Launching intent, kept so finishOrOpenMain and startErrorPage can check it for
	 * JUST_A_POINTLESS_KEY.
	 */
	private Intent intent;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autosharj_result);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// permitAll lifts every StrictMode thread check on API 14 and up, so disk or network
			// work done on the main thread here is neither reported nor blocked.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		userSession = new PrefsHelper(this);
		intent = getIntent();
		if (intent == null) finish();
		transactionManager = new OrderDao(this);
		transactionManager.open();
		resultNotifier = new SharjTaskLauncher(this);
		// With this activity as callback, the reply to the postState call in recordAndNotify
		// arrives in onServerResponse.
		resultNotifier.setCallback(this);

		int type = intent.getIntExtra("com.evlelor.mesharj.type", 515);
		String data = intent.getStringExtra("com.evlelor.mesharj.data");
		Map<String, String> params = new HashMap<String, String>();
		// The service type and user id go out as event parameters, and the true flag makes this a
		// timed event, which onStop ends under the same class name.
		params.put("Service", "" + type);
		params.put("UserId", userSession.getUsername());
		FlurryAgent.logEvent(this.getClass().getSimpleName(), params, true);

		if (type == 515) {
			// Without a network the screen closes before the lookup.
			if (!userSession.isNetworkConnected()) {
				finish();
				return;
			}
			String uuid = null;
			int tid = 0;
			// If the data is missing or malformed, tid stays 0 and uuid stays null, and the lookup
			// below still runs with those values.
			try {
				JSONObject jObj = new JSONObject(data);
				tid = jObj.getInt("tid");
				uuid = jObj.getString("UUID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			TransactionMapper tMap = new TransactionMapper();
			 List<SharjRequest> itms = tMap.getItems(tid, uuid);
			 // A failed lookup gives an empty list and closes the screen; else only the first item
			 // is read.
			 if (itms.isEmpty()) {
				 finish();
				 return;
			 }
			 // The getters go into locals whose names differ from them: msg holds the price, uid
			 // the charge type, pas the message and price the mobile number. The calls below rely
			 // on this mapping.
			 int status = itms.get(0).getStatus();
			  String msg = itms.get(0).getPrice();
			  String uid = itms.get(0).getChargeType();
			  String pas = itms.get(0).getMessage();
			  String price = itms.get(0).getMobileNo();
			  int op = transactionManager.getOperatorByTid(tid);
			  // Statuses 0, 400, 500 and 114 are the success codes; every other status opens the
			  // error page.
			  if(status == 0 || status == 400 ||status == 500 || status == 114){
				  //success
				  recordAndNotify(tid, 1, 2, msg, 1);
						// Before this line, recordAndNotify has stored state 1 locally and posted
						// state 2 with the price as code and operator 1. The price is then
						// integer-divided by 10 before the toman suffix, so "25000" shows as 2500.
						// A non-numeric price throws NumberFormatException here.
						final String msgStr = Integer.parseInt(msg)/10 + " تومان ";
						showResult(tid, msgStr, uid, pas, price, 1, op);
			  }else
			  {
				  String userId = itms.get(0).getAuthority();
				  // ErrorPage gets the charge type as error_title, the message as error_msg, the
				  // mobile number as error_phone and the price as error_price.
				  startErrorPage(uid, pas, price, msg + "", userId, tid);
			  }
			  
		} else if (type == 516) {
			try {
				Log.d("ORDER_AUTOCHARGE", data);
				JSONObject jobj = new JSONObject(data);
				// credit is optional in the reply; when it is present, it replaces the stored
				// remaining credit.
				if (jobj.has("credit"))
					userSession.setCreditRemain(jobj.getInt("credit"));
				JSONArray arr = jobj.getJSONArray("sharj");
				// Only the order id and the first sharj entry's msg come from the reply. Price,
				// phone and operator are read back from the local order row for that tid.
				int tid = jobj.getInt("tid");
				int op = transactionManager.getOperatorByTid(tid);
				String price = transactionManager.getPriceByTid(tid) + "";
				String operator_msg = getOperatorLabel(op, 2);
				String message = arr.getJSONObject(0).getString("msg");
				String phone = transactionManager.getPhoneByTid(tid);
				// The local order is marked state 1 before display, and on this path nothing is
				// posted to the server.
				transactionManager.updateState(tid, 1);
				// The stored price is divided by 10 before formatting, so a row price of 50000
				// shows as the formatted 5000.
				showResult(tid, userSession.formatPrice(Integer.parseInt(price)/10) +  " تومان ", operator_msg, message, phone,
						1, op);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if(type == 518 || type == 3) {
			try {
				JSONObject jobj = new JSONObject(data);
				String msg = jobj.getString("msg");
				String credit = jobj.getString("credit");
				// All three keys are read before any view is touched, so a missing key throws
				// JSONException and leaves the layout as inflated.
				String price = jobj.getString("prc");
				((TextView) findViewById(R.id.tvTopType))
						.setText("");
				((TextView) findViewById(R.id.tvTopType))
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.result_ring_bg_taliya));
				((TextView) findViewById(R.id.textView1))
						.setText("افزایش اعتبار");
				((TextView) findViewById(R.id.textView1))
						.setTextColor(getResources().getColor(R.color.taliya));

				((TextView) findViewById(R.id.tvMessage)).setText(msg);
				((TextView) findViewById(R.id.tvTransaction))
						.setText("اعتبار فعلی");
				((TextView) findViewById(R.id.textView41))
						.setText(userSession.formatPrice(Integer.parseInt(credit)/10) + " تومان ");
				((TextView) findViewById(R.id.textView61))
						.setText(userSession.formatPrice(Integer.parseInt(price)/10) + " تومان ");

				// The credit is stored undivided while the view above shows it divided by 10:
				// "120000" is saved as 120000 and shown as the formatted 12000. This path does not
				// call showResult, so the purchase count is not raised.
				userSession.setCreditRemain(Integer.parseInt(credit));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs after every branch, so the font reaches the text set above.
		userSession.applyFont(findViewById(android.R.id.content));
	}

	
	@Override
	protected void onPause() {
		// The DAO is closed on each pause and opened again on resume, so DAO calls belong in the
		// active part of the lifecycle.
		transactionManager.close();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		transactionManager.open();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		FlurryAgent.endTimedEvent(this.getClass().getSimpleName());
	}

	/**
	 * Shows the store rating prompt when the purchase count is a multiple of 3 (0, 3, 6, ...) and
	 * the user has not commented yet; otherwise it leaves at once through finishOrOpenMain.
	 * showResult raises the count, so a count that reaches 3 brings the prompt up.
	 */
	private void showRateOrExit() {
		if (userSession.getPurchaseSuccessCount() % 3 == 0
				&& !userSession.isBazarCommented()) {
			final Dialog dialog = new Dialog(AutosharjResultActivity.this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_ask_sendtiket);
			((TextView) dialog.findViewById(R.id.tvDialogText))
					.setText(PersianText
							.reshape(getString(R.string.rate_us_in_bazar)));
			((TextView) dialog.findViewById(R.id.titleDialog)).setText(PersianText
					.reshape("نظر در بازار"));
			ImageView exit = (ImageView) dialog.findViewById(R.id.btnDismiss);
			// The dismiss, cancel and submit clicks go to listener classes that receive this
			// activity and the dialog.
			exit.setOnClickListener(new AutosharjResultDismissListener(this, dialog));
			TextView cancel = (TextView) dialog.findViewById(R.id.btnNoSend);
			TextView submit = (TextView) dialog.findViewById(R.id.btnYesSend);

			cancel.setText(PersianText.reshape("الان نه"));
			submit.setText(PersianText.reshape("نظر در بازار"));

			cancel.setOnClickListener(new AutosharjResultCloseListener(this, dialog));
			submit.setOnClickListener(new AutosharjResultRateListener(this, dialog));

			userSession.applyFont(dialog.findViewById(android.R.id.content));
			dialog.show();
		} else {
			finishOrOpenMain();
		}
	}

	public void goBack(View v) {
		showRateOrExit();
	}

	@Override
	public void onBackPressed() {
		showRateOrExit();
	}

	/**
	 * Starts MainActivitySharjapp before finishing only when the launching intent has
	 * JUST_A_POINTLESS_KEY; otherwise it only finishes.
	 */
	final void finishOrOpenMain() {
		if (intent.hasExtra("JUST_A_POINTLESS_KEY")) {
			startActivity(new Intent(this, MainActivitySharjapp.class));
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onServerResponse(JSONObject response) {
		try {
			// The value returned by parseResponse is discarded, and a JSONException is only
			// printed.
			userSession.parseResponse(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the result views and then raises the stored purchase count that showRateOrExit reads.
	 * op is the label text, sms goes to textView41 and operatorId picks the colors.
	 */
	private void showResult(final int tid, final String prc, final String op,
			final String smsMsg, final String sms, final int status,
			final int operatorId) {
		final TextView type = (TextView) findViewById(R.id.tvTopType);
		final TextView operator = (TextView) findViewById(R.id.textView1);
		final TextView message = (TextView) findViewById(R.id.tvMessage);
		final TextView sepehr_saled_sms = (TextView) findViewById(R.id.textView41);
		final TextView price = (TextView) findViewById(R.id.textView61);

		Drawable typeBg = null;
		int color = 0;

		// operator id picks the ring background and text color
		switch (operatorId) {
		case -1:
			typeBg = getResources().getDrawable(R.drawable.result_ring_bg_taliya);
			color = getResources().getColor(R.color.taliya);
			break;
		case 1:
			typeBg = getResources().getDrawable(R.drawable.result_ring_bg_irancell);
			color = getResources().getColor(R.color.irancell);
			break;
		case 2:
			typeBg = getResources().getDrawable(R.drawable.result_ring_bg_hamrah);
			color = getResources().getColor(R.color.hamrahaval);
			break;
		case 3:
			typeBg = getResources().getDrawable(R.drawable.result_ring_bg_rightel);
			color = getResources().getColor(R.color.rightel);
			break;
		case 4:
			typeBg = getResources().getDrawable(R.drawable.result_ring_bg_taliya);
			color = getResources().getColor(R.color.taliya);
			break;
		}

		// With an id outside -1 to 4, typeBg stays null and color stays 0. That clears the ring
		// background and draws the label in fully transparent color.
		type.setBackgroundDrawable(typeBg);
		operator.setTextColor(color);
		message.setText(smsMsg);
		operator.setText(op);
		sepehr_saled_sms.setText(sms);
		price.setText(prc);

		userSession.incrementPurchaseCount();
	}

	/**
	 * Forwards the failed order to ErrorPage and passes JUST_A_POINTLESS_KEY on when it came in.
	 * It then closes this screen, so back from ErrorPage skips it.
	 */
	private void startErrorPage(String uid, String pas, String price,
			String msg, String userId, int tid) {
		Intent errorpage = new Intent(AutosharjResultActivity.this, ErrorPage.class);
		errorpage.putExtra("error_title", uid);
		errorpage.putExtra("error_msg", pas);
		errorpage.putExtra("error_phone", price);
		errorpage.putExtra("error_price", msg);
		errorpage.putExtra("error_tid", tid + "");
		if(intent.hasExtra("JUST_A_POINTLESS_KEY"))
			errorpage.putExtra("JUST_A_POINTLESS_KEY", true);
		startActivity(errorpage);
		finish();
	}

	/**
	 * Builds the autosharj prefix plus the operator name for ids 1 to 4; any other id returns the
	 * prefix alone.
	 */
	private String getOperatorLabel(int op, int status) {
		String result = " اتوشارژ ";
		switch (op) {
		case 1:
			result += "ایرانسل";
			break;
		case 2:
			result += "همراه اول";
			break;
		case 3:
			result += "رایتل";
			break;
		case 4:
			result += "تالیا";
			break;
		}
		return result;
	}

	/**
	 * Updates the local row first, then posts the server state through SharjTaskLauncher, whose
	 * reply arrives in onServerResponse.
	 */
	private void recordAndNotify(int tid, int stateInDatabase, int stateInServer, String code, int operator) {
		transactionManager.updateState(tid, stateInDatabase);
		resultNotifier.postState(tid, stateInServer, code, operator);
	}

}
