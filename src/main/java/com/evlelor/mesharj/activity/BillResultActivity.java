/*
 * Shows the outcome of a charge purchase, read from the launching intent's extras. Type 515
 * carries only a transaction id and UUID, and the result is looked up with
 * TransactionMapper.getItems after a network check. Type 519 carries the whole result as JSON.
 * Both paths update the order's state in OrderDao and fill the views through showResult. Back and
 * the back view both go through showRatingOrExit, which may show a rating dialog before leaving.
 */
package com.evlelor.mesharj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.SharjInfo;
import com.evlelor.mesharj.model.SharjRequest;
import com.evlelor.mesharj.logic.OrderDao;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.logic.TransactionMapper;
import com.evlelor.mesharj.network.BillCalculator;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.devspark.appmsg.AppMsg;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillResultActivity extends Activity implements ServerCallback {
	PrefsHelper userSession;
	private OrderDao localStore;
	private Intent intent;
	private SharjTaskLauncher requestSender;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_result);
		// Permits every operation on the main thread from API 14 on, so the lookup further down in
		// onCreate can run there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.permitAll().build());
		}
		userSession = new PrefsHelper(this);
		intent = getIntent();
		if (intent == null)
			finish();
		localStore = new OrderDao(this);
		localStore.open();
		requestSender = new SharjTaskLauncher(this);
		requestSender.setCallback(this);
		
		// 515 is both the default and the lookup type, so an intent without the type extra takes
		// the lookup path.
		int type = intent.getIntExtra("com.evlelor.mesharj.type", 515);
		String results = intent.getStringExtra("com.evlelor.mesharj.data");
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserId", userSession.getUsername());
		FlurryAgent.logEvent(this.getClass().getSimpleName(), params, true);
		if (type == 515) {
			// Only a transaction id was passed; look up its result
			if (!userSession.isNetworkConnected()) {
				AppMsg.makeText(BillResultActivity.this,
						R.string.no_internet_connection_error,
						AppMsg.STYLE_ALERT).show();
				finish();
				return;
			}
			// If parsing fails, transID stays 0 and uuid stays null, and those values are passed
			// to the lookup.
			int transID = 0;
			String uuid = null;
			try {
				JSONObject json = new JSONObject(results);
				transID = json.getInt("tid");
				uuid = json.getString("UUID");
			} catch (JSONException e) {

				e.printStackTrace();
			}
			List<SharjRequest> req = new TransactionMapper().getItems(transID,
					uuid);
			// A failed lookup gives an empty list and closes the screen.
			if (req.isEmpty()) {
				finish();
				return;
			}
			// Only the first entry of the reply is read.
			int statusCode = req.get(0).getStatus();
			String statusMessage = req.get(0).getPrice();
			String name = req.get(0).getChargeType();
			String message = req.get(0).getMessage();
			String pin = req.get(0).getPin();
			String serial = req.get(0).getSerial();
			String payId = req.get(0).getAuthority();
			// For status 0, 700 or 114, the order is set to state 1 locally, state 4 with type 1
			// is posted to the server, and the purchase count read by showRatingOrExit goes up.
			if (statusCode == 0 || statusCode == 700 || statusCode == 114) {
				recordPayment(transID, 1, 4, statusMessage, 1);
				userSession.incrementPurchaseCount();
			}
			// The price string is divided by 10 before formatting; for example "50000" is shown as
			// the formatted 5000 followed by the toman label.
			showResult(transID,
					userSession.formatPrice(Integer.parseInt(statusMessage) / 10)
							+ " تومان ", name, message, pin, serial, payId);
		} else if (type == 519) {
			// The full charge result was passed as JSON
			try {
				JSONObject resultJson = new JSONObject(results);
				// Credit is optional in the reply and is stored only when present.
				if (resultJson.has("credit")) {
					userSession.setCreditRemain(resultJson.getInt("credit"));
				}
				// Any missing key throws here, so the catch skips both updateState and showResult
				// and the views stay unfilled.
				JSONObject records = resultJson.getJSONObject("sharj");
				int tid = resultJson.getInt("tid");
				String price = records.getString("prc");
				String name = records.getString("name");
				String message = records.getString("msg");
				String pin = records.getString("pin");
				String serial = records.getString("srl");
				String payId = records.getString("paymentid");
				// Unlike the 515 path, nothing is posted to the server and the purchase count is
				// not raised.
				localStore.updateState(tid, 1);
				showResult(tid,
						userSession.formatPrice(Integer.parseInt(price) / 10)
								+ " تومان ", name, message, pin, serial, payId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		userSession.applyFont(findViewById(android.R.id.content));

	}

	@Override
	protected void onPause() {
		localStore.close();
		super.onPause();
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

	// Every third successful purchase, ask for a rating unless one was already given
	private void showRatingOrExit() {
		// The dialog shows when the count is 3, 6, 9 and so on; a count of 0 also passes the
		// modulo test.
		if (userSession.getPurchaseSuccessCount() % 3 == 0
				&& !(userSession.isBazarCommented())) {
			final Dialog dlg = new Dialog(this);
			dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.setContentView(R.layout.dialog_ask_sendtiket);
			TextView tv = (TextView) dlg.findViewById(R.id.tvDialogText);
			tv.setText(PersianText.reshape(getString(R.string.rate_us_in_bazar)));
			 tv = (TextView) dlg.findViewById(R.id.titleDialog);
			tv.setText(PersianText.reshape("نظر در بازار"));
			ImageView imageView = (ImageView) dlg.findViewById(R.id.btnDismiss);
			// The dismiss icon and the "not now" text use separate listener classes.
			imageView.setOnClickListener(new DismissAndReloadBillListener(this, dlg));
			TextView tvNo = (TextView) dlg.findViewById(R.id.btnNoSend);
			TextView tvYes = (TextView) dlg.findViewById(R.id.btnYesSend);
			tvNo.setText(PersianText.reshape("الان نه"));
			tvYes.setText(PersianText.reshape("نظر در بازار"));
			tvNo.setOnClickListener(new DismissAndReloadResultListener(this, dlg));
			tvYes.setOnClickListener(new RateAppClickListener(this, dlg));
			userSession.applyFont(dlg.findViewById(android.R.id.content));
			dlg.show();

		} else
			exitOrReturnHome();
	}

	public void goBack(View view) {
		showRatingOrExit();
	}

	@Override
	public void onBackPressed() {
		showRatingOrExit();
	}

	/**
	 * When the launching intent has the JUST_A_POINTLESS_KEY extra, with any value,
	 * MainActivitySharjapp is started before this screen finishes; otherwise it only finishes.
	 */
	final void exitOrReturnHome() {
		if (intent.hasExtra("JUST_A_POINTLESS_KEY")) {
			startActivity(new Intent(this, MainActivitySharjapp.class));
			finish();
		} else
			finish();
	}

	/**
	 * The reply to postState is only parsed; nothing on screen changes, and parse errors are
	 * printed.
	 */
	@Override
	public void onServerResponse(JSONObject jsonObject) {
		try {
			userSession.parseResponse(jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showResult(int transId, String amount, String name,
			String message, String pin, String serialNo, String payId) {
		TextView tvTitle1 = (TextView) findViewById(R.id.textView1);
		TextView tvResult = (TextView) findViewById(R.id.tvMessage);
		TextView tvPin = (TextView) findViewById(R.id.textView4);
		TextView tvPrice = (TextView) findViewById(R.id.textView6);
		ImageView image = (ImageView) findViewById(R.id.imageView1);
		TextView tvPaymentId = (TextView) findViewById(R.id.textView8);
		// Only the icon is used from BillCalculator's result; the other fields are shown as passed
		// in.
		SharjInfo sharjInfo = new BillCalculator().calculate(pin, serialNo);
		tvResult.setText(message);
		tvTitle1.setText(name);
		tvPin.setText(pin);
		image.setImageResource(sharjInfo.getIcon());
		tvPrice.setText(amount);
		tvPaymentId.setText(payId);
	}

	/**
	 * The local update uses localState as the new state, while state and type go to the server status
	 * check.
	 */
	private void recordPayment(int transID, int localState, int state,
			String message, int type) {
		// The local state is written before the server post is started.
		localStore.updateState(transID, localState);
		requestSender.postState(transID, state, message, type);
	}

}
