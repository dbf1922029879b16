/*
 * Lets the user type, scan or receive a bill id and payment id, and shows the bill type, icon and
 * amount that BillCalculator derives from them. Each edit of either field reruns calculateBill
 * through the TextWatcher, which fills the views and keeps the raw amount in price. Server replies
 * arrive in onServerResponse. An error or completed-purchase reply carrying sharj updates the
 * local order with its tid and UUID, and a completed purchase opens BillResultActivity. Any other
 * purchase reply opens a browser page that posts the payment form. The account header, user id,
 * email and phone are read again on every resume, and the OrderDao is opened on resume and closed
 * on pause.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.ServerResponse;
import com.evlelor.mesharj.model.SharjInfo;
import com.evlelor.mesharj.logic.OrderDao;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.network.BillCalculator;
import com.evlelor.mesharj.network.BillScanResult;
import com.evlelor.mesharj.network.IntentKeys;
import com.evlelor.mesharj.network.MessageDialog;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.devspark.appmsg.AppMsg;
import com.flurry.android.FlurryAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BillActivity extends Activity implements TextWatcher,
		ServerCallback {

	EditText billIdEdit;
	EditText billPayIdEdit;
	BillCalculator billCalculator;
	TextView typeView;
	private ImageView billImage;
	private ImageView imageView;
	int billType;
	SharjTaskLauncher requestSender;
	OrderDao transactions;
	PrefsHelper userSession;
	private String userId;
	/**
	 * Raw amount string from the last calculation whose amount parsed; a failed parse leaves it
	 * unchanged.
	 */
	String price;
	String email;
	BillMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);

		userSession = new PrefsHelper(this);

		billImage = (ImageView) findViewById(R.id.imageView1);
		userId = userSession.getUsername();
		email = userSession.getEmail();
		// An empty or missing email is replaced with a fixed fallback address, and onResume
		// repeats this.
		email = !TextUtils.isEmpty(email) ? email : "billing@mail.example";
		phoneNumber = userSession.getPhoneNumber();

		// The menu gets the user id as it stands at creation.
		menu = new BillMenu(this, userId);
		menu.setCustomMenu("گزارش قبض",
				BillLogActivity.class, R.drawable.arm_sharj);

		// username must be numeric, since showAccountSection parses it as an int.
		showAccountSection(userSession.getUsername());

		findViewById(R.id.wrapmenu).setOnClickListener(
				new BillActivityClickListener(this));

		billIdEdit = (EditText) findViewById(R.id.edBillid);
		billPayIdEdit = (EditText) findViewById(R.id.edBillpayid);
		billCalculator = new BillCalculator();
		billType = 2;
		// Its callback is set in onResume, not here.
		requestSender = new SharjTaskLauncher(this);
		transactions = new OrderDao(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		letsGoButton = (Button) findViewById(R.id.btnLetsGo);
		letsGoButton.setOnClickListener(new PayBillClickListener(this));

		selectBankButton = (Button) findViewById(R.id.btnSelectBank);
		selectBankButton.setOnClickListener(new SaveBillClickListener(this));

		priceView = (TextView) findViewById(R.id.tvBillprice);
		typeView = (TextView) findViewById(R.id.tvbilltype);

		// The watcher is attached before the intent extras are applied, so the setText calls below
		// already trigger calculateBill.
		billIdEdit.addTextChangedListener(this);
		billPayIdEdit.addTextChangedListener(this);

		imageView = (ImageView) findViewById(R.id.imageView1);

		imageView.setOnClickListener(new OpenMessageDialogListener(this));
		findViewById(R.id.btnshare).setOnClickListener(new ShareBillClickListener(this));

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(IntentKeys.BILL_ID)) {
			// This setText fires onTextChanged while the payment field may still be empty. The
			// direct call below computes again once both fields are set.
			billIdEdit.setText(intent.getStringExtra(IntentKeys.BILL_ID));
			billPayIdEdit.setText(intent.getStringExtra(IntentKeys.BILL_PAY_ID));
			// As in onTextChanged, an amount that does not parse keeps the previous display.
			try {
				calculateBill();
			} catch (NumberFormatException ex) {
			}
		}

		userSession.applyFont(findViewById(android.R.id.content));
	}

	@Override
	protected void onPause() {
		transactions.close();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		transactions.open();
		// Setting the callback on every resume points SharjTaskLauncher replies at this instance.
		requestSender.setCallback(this);
		// The header and cached user data are read again here, so values changed while the screen
		// was hidden show up on return.
		showAccountSection(userSession.getUsername());
		userId = userSession.getUsername();
		email = userSession.getEmail();
		email = !TextUtils.isEmpty(email) ? email : "billing@mail.example";
		phoneNumber = userSession.getPhoneNumber();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		// Timed event, ended in onStop under the same name.
		FlurryAgent.logEvent(this.getClass().getSimpleName(), true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		FlurryAgent.endTimedEvent(this.getClass().getSimpleName());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void btn_singTop(View v) {
		// A 20 ms buzz as click feedback, also used in goBack and goToProfile.
		vibrator.vibrate(20);
		startActivity(new Intent(this, LoginActivity.class));
	}

	public void goBack(View v) {
		vibrator.vibrate(20);
		finish();
	}

	public void goBillReport(View v) {
		startActivity(new Intent(this, BillLogActivity.class));
	}

	public void goToProfile(View v) {
		vibrator.vibrate(20);
		startActivity(new Intent(this, ProfileActivity.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a non-null result with non-null data fills the fields; anything else is just
		// logged.
		BillScanResult result = MessageDialog.parseScanResult(requestCode,
				resultCode, data);
		if (result != null) {
			if (result.getData() != null) {
				applyScannedBill(result);
				Log.e("tttt", "notnull");
			} else
				Log.e("tttt", "null");
		}
	}

	@Override
	public void onServerResponse(JSONObject response) {
		Log.i("", "OnServer");
		try {
			ServerResponse resp = userSession.parseResponse(response);
			if (resp.isError()) {
				Log.i("", "OnServer has error");
				// The server message is shown as a centered alert for 5000 ms.
				AppMsg msg = AppMsg.makeText(this, resp.getMessage(),
						AppMsg.STYLE_ALERT);
				msg.setDuration(5000);
				msg.setLayoutGravity(Gravity.CENTER);
				msg.show();
				long orderId;
				String tid;
				String uuid;
				JSONObject json = resp.getJson();
				// Even on error, a reply with sharj carries the order's _id, tid and optional
				// UUID, with NOT_SET used when UUID is absent. These are saved to the local order.
				if (json.has("sharj")) {
					orderId = json.getLong("_id");
					tid = json.getString("tid");
					uuid = json.has("UUID") ? json.getString("UUID")
							: "NOT_SET";
					transactions.updateOrder(orderId, tid, uuid);
				}
			} else {
				// Successful replies with any action other than purchase are left unhandled.
				if (resp.getAction().equalsIgnoreCase(
						"purchase")) {
					Log.i("", "OnServer tag purchase");
					long orderId;
					String tid;
					String uuid;
					JSONObject json = resp.getJson();
					// "sharj" present means the purchase is already complete and goes to
					// BillResultActivity with type 519; otherwise payment still has to be done in
					// the browser.
					if (json.has("sharj")) { // success
						orderId = json.getLong("_id");
						tid = json.getString("tid");
						uuid = json.has("UUID") ? json.getString("UUID")
								: "NOT_SET";
						transactions.updateOrder(orderId, tid, uuid);
						final Intent resultIntent = new Intent(this,
								BillResultActivity.class);
						// Type 519 is the extra that BillResultActivity receives for a finished
						// bill purchase, together with the whole reply JSON.
						resultIntent.putExtra("com.evlelor.mesharj.type",
								519);
						resultIntent.putExtra("com.evlelor.mesharj.data",
								json.toString());
						startActivity(resultIntent);
					} else
						openPaymentPage(resp);
				}
			}
		} catch (JSONException e) {
			// Any JSONException ends the handling here, with only a log line.
			Log.i("", "OnServer ex " + e.getMessage());
			// not valid json string,server error
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// Every exception is swallowed, so partial or invalid input, such as an empty field or
			// an amount that does not parse, keeps the last values on screen.
			calculateBill();
		} catch (Exception ex) {
		}
	}

	public void showMenu(View v) {
		menu.toggleMenu(v);
	}

	private void applyScannedBill(BillScanResult result) {
		// The scanned code is split into its two parts: the bill id and the payment id.
		SharjInfo billInfo = billCalculator.parseBillCode(result.getData().toString());
		// Setting both fields fires onTextChanged, so the bill is calculated again without a
		// separate call.
		billIdEdit.setText(billInfo.getBillId());
		billPayIdEdit.setText(billInfo.getPayId());
	}

	private void calculateBill() {
		Log.i("", "CALC BILL STARTED");
		String billId = billIdEdit.getText().toString();
		String billPayId = billPayIdEdit.getText().toString();
		Log.i("", "ID => " + billId + " pay => " + billPayId);
		// Both inputs are trimmed first, so spaces around a pasted or scanned value do not change
		// the result.
		SharjInfo billInfo = billCalculator.calculate(billId.trim(), billPayId.trim());
		billImage.setImageResource(billInfo.getIcon());
		String m = billInfo.getTypeName();
		Log.i("calc bill", m);
		typeView.setText(PersianText.reshape(m));
		// The amount string is parsed as an int for display. A non-numeric amount throws here,
		// before price is assigned, so price keeps the last amount that was shown.
		priceView.setText(userSession.formatPrice(Integer.parseInt(billInfo.getAmount())));
		price = billInfo.getAmount();
	}

	private void showAccountSection(String username) {
		// A non-numeric username throws NumberFormatException. Ids below 201, such as 200, show
		// only the signup button. Ids of 201 and above show the user id, the formatted remaining
		// credit and sign-out.
		int userId = Integer.parseInt(username);
		if (userId < 201) { // show sabtenam
			findViewById(R.id.llWrapTVtop).setVisibility(View.GONE);
			findViewById(R.id.btnSabtenam).setVisibility(View.VISIBLE);
			findViewById(R.id.signout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.llWrapTVtop).setVisibility(View.VISIBLE);
			findViewById(R.id.btnSabtenam).setVisibility(View.GONE);
			findViewById(R.id.signout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvUserId)).setText(username);
			((TextView) findViewById(R.id.tvTotalCredit)).setText(userSession
					.formatPrice(userSession.getCreditRemain()));
		}
	}

	/**
	 * Saves the order's tid and UUID, adds the bill and payment ids to the form values, and opens
	 * a page that posts them to the url from the reply. buildPostFormHtml turns the values into
	 * HTML, which is URL-encoded into a data: URL. URLEncoder writes a space as '+', which a data
	 * URL does not read as a space, so each '+' becomes %20. For example, "a b" encodes to "a+b"
	 * and is sent as "a%20b". A literal plus in the form is already %2B and is unaffected.
	 */
	private void openPaymentPage(ServerResponse rsp)
			throws UnsupportedEncodingException, JSONException {
		final JSONObject values;
		final String tid, uuid, url;
		final long orderId;
		JSONObject respJson = rsp.getJson();
		url = respJson.getString("url");
		tid = respJson.getString("tid");
		orderId = respJson.getLong("_id");
		values = respJson.getJSONObject("values");
		values.put("BillID", billIdEdit.getText().toString());
		values.put("BillPayID", billPayIdEdit.getText().toString());
		// UUID is read from values, not from the top level of the reply as in onServerResponse,
		// and is NOT_SET when absent.
		uuid = values.has("UUID") ? values.getString("UUID") : "NOT_SET";
		transactions.updateOrder(orderId, tid, uuid);
		String html = userSession.buildPostFormHtml(url, values);
		String dataUrl = "data:text/html," + URLEncoder.encode(html, "UTF-8");
		dataUrl = dataUrl.replaceAll("\\+", "%20");
		try {
			// The browser is addressed by component name, so any exception from starting it, such
			// as no matching activity, sends control to the relay fallback.
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.android.browser",
					"com.android.browser.BrowserActivity"));
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(dataUrl));
			startActivity(intent);
		} catch (Exception ex) {
			// stock browser missing: post the form through the web relay
			Intent intent2 = new Intent(Intent.ACTION_VIEW);
			// The relay receives the target url and the values JSON, which includes BillID and
			// BillPayID, as URL-encoded query parameters.
			String relayUrl = "https://www.payment-host.example/app/postdata.php?url="
					+ URLEncoder.encode(url, "UTF-8") + "&data="
					+ URLEncoder.encode(values.toString(), "UTF-8");
			intent2.setData(Uri.parse(relayUrl));
			startActivity(intent2);
		}
	}

	/**
	 * Sign-in prompt on the shared dialog layout. The no button carries the login label and the
	 * yes button the new-account label, and each is wired to a listener that also receives the
	 * dialog.
	 */
	final void showLoginDialog() {
		final Dialog dialog = new Dialog(BillActivity.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_ask_sendtiket);
		((TextView) dialog.findViewById(R.id.tvDialogText)).setText(PersianText
				.reshape(getString(R.string.dialog_text_bill_signup)));
		((TextView) dialog.findViewById(R.id.titleDialog)).setText(PersianText
				.reshape("ورود به حساب"));
		ImageView exit = (ImageView) dialog.findViewById(R.id.btnDismiss);
		exit.setOnClickListener(new DismissDialogListener(this, dialog));
		TextView cancel = (TextView) dialog.findViewById(R.id.btnNoSend);
		TextView submit = (TextView) dialog.findViewById(R.id.btnYesSend);

		cancel.setText(PersianText.reshape("ورود به حساب"));
		submit.setText(PersianText.reshape("ثبت حساب جدید"));

		cancel.setOnClickListener(new DismissAndLoginListener(this, dialog));

		submit.setOnClickListener(new DismissAndSignupListener(this, dialog));

		userSession.applyFont(dialog.findViewById(android.R.id.content));
		dialog.show();
	}

	/**
	 * Read from the session in onCreate and again in onResume.
	 */
	String phoneNumber;
	private Button selectBankButton;
	private Button letsGoButton;
	TextView priceView;
	private Vibrator vibrator;

}
