/*
 * Lets a signed-in user buy credit. It shows remaining, total and consumed credit from the stored
 * session and lets the user pick one of five preset amounts or type one. After a payment channel
 * is chosen, it either dials a USSD string (channel 4) or records a local order and asks the
 * server to start a purchase. Server replies return through onServerResponse: a "purchase" reply
 * stores the returned tid and UUID on the local order and opens the gateway form in a browser, and
 * a "creditbalance" reply refreshes the labels. The order store is opened in onCreate and onResume
 * and closed in onPause, so it is open only while the screen is in the foreground.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.ServerResponse;
import com.evlelor.mesharj.logic.OrderDao;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.devspark.appmsg.AppMsg;
import com.flurry.android.FlurryAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditActivity extends Activity implements View.OnClickListener,
		ServerCallback {
	/**
	 * Holds the last USSD string built by startPurchase.
	 */
	private String ussdCode;
	private Vibrator vibrator;
	private TextView amountText1;
	private TextView amountText2;
	private TextView totalText;
	private Button bankButton;
	private OrderDao paymentService;
	private ImageView priceImage1;
	private ImageView priceImage2;
	private ImageView priceImage3;
	private ImageView priceImage4;
	private ImageView priceImage5;
	private SharjTaskLauncher serverClient;
	private PrefsHelper userSession;
	/**
	 * The same five amounts that selectRating writes into priceInput for tags 1 to 5, in that
	 * order.
	 */
	final String[] amountChoices = { "1000", "5000", "10000", "20000", "50000" };
	private RatingBar ratingBar;
	EditText priceInput;
	/**
	 * Index into setBank's five-entry name array. A value of 4 sends startPurchase down the USSD
	 * path, and any other value goes down the server path.
	 */
	private int selectedBank;
	/**
	 * Parsed from the stored username and parsed again on every onResume. Ids of 201 and up are
	 * shown as signed in and get balance refreshes, while startPurchase refuses only ids below
	 * 200.
	 */
	int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit);

		userSession = new PrefsHelper(this);
		
		// parseInt throws NumberFormatException for a non-numeric or empty username, so a numeric
		// username must be stored before this screen opens.
		userId = Integer .parseInt(userSession.getUsername());
		serverClient = new SharjTaskLauncher(this);
		paymentService = new OrderDao(this);
		// Must be open before insertOrder in startPurchase or updateOrder in handlePurchase.
		// onPause closes it and onResume reopens it.
		paymentService.open();
		
		// Registered before any loadBalance or purchase request, so every reply reaches
		// onServerResponse.
		serverClient.setCallback(this);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		priceInput = (EditText) findViewById(R.id.etBillprice);

		amountText1 = (TextView) findViewById(R.id.textView1);
		amountText2 = (TextView) findViewById(R.id.textView3);
		
		totalText = (TextView) findViewById(R.id.textView5);
		bankButton = (Button) findViewById(R.id.btnSelectBank);
		priceImage1 = (ImageView) findViewById(R.id.img1);
		priceImage2 = (ImageView) findViewById(R.id.img2);
		priceImage3 = (ImageView) findViewById(R.id.img3);
		priceImage4 = (ImageView) findViewById(R.id.img4);
		priceImage5 = (ImageView) findViewById(R.id.img5);

		updateBalanceLabels();
		updateCreditVisibility(userSession.getUsername());
		// Only the first preset circle is highlighted; priceInput is not filled here.
		setPriceHighlight(1);


		TextView creditLink = (TextView) findViewById(R.id.textView8);
		creditLink.setOnClickListener(new CreditClickListener(this));


		TextView repLink = (TextView) findViewById(R.id.textView7);
		repLink.setOnClickListener(new CreditLogClickListener(this));


		ratingBar
				.setOnRatingBarChangeListener(new RatingChangeListener(this));
		Intent intent = getIntent();
		
		// The "bank" extra chooses the starting channel, and channel 1 is used when it is absent.
		// Since setBank indexes a five-entry array, the extra must be 0 to 4.
		if (intent.hasExtra("bank")) {
			setBank(intent.getIntExtra("bank", 4));
		} else {
			setBank(1);
		}
		
		menuHelper = new BillMenu(this,userId + "");
		menuHelper.setCustomMenu("گزارش اعتبار", CreditLogActivity.class, R.drawable.arm_sharj);
		findViewById(R.id.wrapmenu).setOnClickListener(new WrapMenuClickListener(this));
		findViewById(R.id.btnLetsGo).setOnClickListener(this);
		
		userSession.applyFont(findViewById(android.R.id.content));

	}
	
	@Override
	protected void onPause() {
		// Paired with the open call in onResume, so the store is closed whenever the screen is not
		// in the foreground.
		paymentService.close();
		super.onPause();
	}

	BillMenu	menuHelper	;
	
	@Override
	protected void onResume() {
		paymentService.open();
		// userId is refreshed from the stored username each time. The balance is then fetched only
		// for ids above 200 and only while a network is connected; the reply arrives as
		// "creditbalance".
		userId = Integer.parseInt(userSession.getUsername());
		if (userId > 200 && userSession.isNetworkConnected())
			serverClient.loadBalance();
		super.onResume();
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Starts an analytics session and a timed event named after this class; onStop ends both.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryAgent.logEvent(getClass().getSimpleName(),true);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		FlurryAgent.endTimedEvent(getClass().getSimpleName());
	}
	




	public void btn_singTop(View view) {
		vibrator.vibrate(20);
		Intent intent = new Intent(this, LoginActivity.class);

		startActivity(intent);
	}

	/**
	 * Paints circle number 1 to 5 red and the other four black. Any other number leaves all five
	 * images unchanged.
	 */
	public void setPriceHighlight(final int number) {
		if (number == 1) {
			priceImage1.setImageResource(R.drawable.redbgcircular);
			priceImage2.setImageResource(R.drawable.blackbgcircular);
			priceImage3.setImageResource(R.drawable.blackbgcircular);
			priceImage4.setImageResource(R.drawable.blackbgcircular);
			priceImage5.setImageResource(R.drawable.blackbgcircular);
		} else if (number == 2) {
			priceImage1.setImageResource(R.drawable.blackbgcircular);
			priceImage2.setImageResource(R.drawable.redbgcircular);
			priceImage3.setImageResource(R.drawable.blackbgcircular);
			priceImage4.setImageResource(R.drawable.blackbgcircular);
			priceImage5.setImageResource(R.drawable.blackbgcircular);
		} else if (number == 3) {
			priceImage1.setImageResource(R.drawable.blackbgcircular);
			priceImage2.setImageResource(R.drawable.blackbgcircular);
			priceImage3.setImageResource(R.drawable.redbgcircular);
			priceImage4.setImageResource(R.drawable.blackbgcircular);
			priceImage5.setImageResource(R.drawable.blackbgcircular);
		} else if (number == 4) {
			priceImage1.setImageResource(R.drawable.blackbgcircular);
			priceImage2.setImageResource(R.drawable.blackbgcircular);
			priceImage3.setImageResource(R.drawable.blackbgcircular);
			priceImage4.setImageResource(R.drawable.redbgcircular);
			priceImage5.setImageResource(R.drawable.blackbgcircular);
		} else if (number == 5) {
			priceImage1.setImageResource(R.drawable.blackbgcircular);
			priceImage2.setImageResource(R.drawable.blackbgcircular);
			priceImage3.setImageResource(R.drawable.blackbgcircular);
			priceImage4.setImageResource(R.drawable.blackbgcircular);
			priceImage5.setImageResource(R.drawable.redbgcircular);
		}

	}

	public void goBack(View v) {

		vibrator.vibrate(20);
		finish();

	}

	public void goToProfile(View v) {
		vibrator.vibrate(20);
		Intent intent = new Intent(CreditActivity.this, ProfileActivity.class);

		startActivity(intent);

	}

	public void logout(View view) {
		menuHelper.signOut(view);
	}



	@Override
	public void onClick(View v) {
		// Only btnLetsGo is routed here; clicks from other ids do nothing.
		switch (v.getId()) {

		case R.id.btnLetsGo:
			startPurchase();
			break;
		}

	}

	@Override
	public void onServerResponse(JSONObject response) {
		// Parses the reply through the session helper. An error reply shows the server message for
		// five seconds, and successful replies are dispatched by action name, case-insensitively.
		// Actions other than "purchase" and "creditbalance" are ignored, and JSON and encoding
		// failures are only logged.
		Log.i("", "OnServer");
		String action;
		try {
			ServerResponse sr = userSession.parseResponse(response);
			action = sr.getAction();
			if (sr.isError()) {
				Log.i("", "OnServer has error");
				AppMsg msg = AppMsg.makeText(this, sr.getMessage(),AppMsg.STYLE_ALERT);
				msg.setDuration(5000);
				msg.show();
			} else {
				if (action.equalsIgnoreCase("purchase")) {
					Log.i("", "OnServer tag purchase");
					handlePurchase(sr);
				} else if (action.equalsIgnoreCase("creditbalance")) {
					// The labels are re-read from userSession, not from this reply.
					updateBalanceLabels();
				}

			}
		} catch (JSONException e) {
			Log.i("", "OnServer ex " + e.getMessage());
		} catch (UnsupportedEncodingException e) {
		      e.printStackTrace();
		}

	}

	public void btnSelectTheBank(View view) {

		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of the next line.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.dialog_selectbank_credit);
		ImageView btn_dismiss = (ImageView) dialog
				.findViewById(R.id.btnDismiss);

		TextView bank1 = (TextView) dialog.findViewById(R.id.bank_melat);
		TextView bank4 = (TextView) dialog.findViewById(R.id.bank_ussd);

		// The two options are tagged 1 and 4, the same values setBank accepts and startPurchase
		// tests, where 4 is the USSD path.
		bank1.setTag(1);

		bank4.setTag(4);

		bindBankClick(dialog, bank1);

		bindBankClick(dialog, bank4);

		// dismiss button

		btn_dismiss.setOnClickListener(new DismissDialogClickListener2(this, dialog));

		userSession.applyFont(dialog.findViewById(android.R.id.content));
		dialog.show();
	}  

	private void bindBankClick(final Dialog dialog, TextView bankOption) {
		bankOption.setOnClickListener(new BankClickListener(this, dialog));
	}



	/**
	 * Stores the index, shows the matching name and tags the button with it. An index outside 0 to
	 * 4 throws ArrayIndexOutOfBoundsException. Index 0 also requests a balance refresh when a
	 * network is connected.
	 */
	final void setBank(final int i) {
		final String[] bankNames = { "اعتبار", "ملت",
			"پارسیان","ملی", "آفلاین" };
		selectedBank = i;
		bankButton.setText(PersianText.reshape(bankNames[i]));
		bankButton.setTag(i);
		if(i == 0) {
			if(userSession.isNetworkConnected())
				serverClient.loadBalance();
		}
	}

	public void rahnamayekharid(View view) {
		menuHelper.openHelp(view);
	}

	/**
	 * The view's tag must parse as an int. Tags 1 to 5 highlight that circle, fill priceInput and
	 * move the rating bar; for example, tag "3" gives 10000. Any other number only moves the
	 * rating bar.
	 */
	public void selectRating(View view) {
		RatingBar rating = (RatingBar) findViewById(R.id.ratingBar1);
		int number = Integer.parseInt(view.getTag().toString());
		setPriceHighlight(number);
		if (number == 1) {
			setPriceHighlight(1);
			priceInput.setText("1000");
		} else if (number == 2) {
			setPriceHighlight(2);
			priceInput.setText("5000");
		} else if (number == 3) {
			setPriceHighlight(3);
			priceInput.setText("10000");
		} else if (number == 4) {
			setPriceHighlight(4);
			priceInput.setText("20000");
		} else if (number == 5) {
			setPriceHighlight(5);
			priceInput.setText("50000");
		}
		rating.setRating(number);
	}

	public void share(View view) {
		menuHelper.showShare(view);
	}

	public void showMenu(View view) {
		menuHelper.toggleMenu(view);
	}


	public void soalat(View view) {
		menuHelper.openAsk(view);
	}
	

	/**
	 * Ids below 201 see the sign-up button with the top info and sign-out hidden. Other ids see
	 * their id and formatted remaining credit. parseInt throws on a non-numeric username.
	 */
	private void updateCreditVisibility(String username) {
		if (Integer.parseInt(username) < 201) {
			findViewById(R.id.llWrapTVtop).setVisibility(View.GONE);
			findViewById(R.id.btnSabtenam).setVisibility(View.VISIBLE);
			findViewById(R.id.signout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.llWrapTVtop)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.btnSabtenam).setVisibility(View.GONE);
			findViewById(R.id.signout).setVisibility(View.VISIBLE);
			TextView t;
			t = (TextView) findViewById(R.id.tvUserId);
			t.setText(username);
			t = (TextView) findViewById(R.id.tvTotalCredit);
			t.setText(userSession.formatPrice(userSession.getCreditRemain()));

		}
	}

	
	/**
	 * Reads "url", "tid", "_id" and "values" from the reply. A missing key throws JSONException,
	 * which onServerResponse logs, and then no browser opens.
	 */
	private void handlePurchase(ServerResponse serverResponse)
			throws UnsupportedEncodingException, JSONException {
		
		JSONObject objectRecived = serverResponse.getJson();
		String url = objectRecived.getString("url");
		String tid = objectRecived.getString("tid");
		long orderId = objectRecived.getLong("_id");
		
		JSONObject values1 = objectRecived.getJSONObject("values");
		// Replies without a UUID field are stored with the marker "NOT_SET".
		String uuid = "NOT_SET";
		if(values1.has("UUID")) {
			uuid = values1.getString("UUID"); 
		} 
		// The order is updated before any browser launch, so the local record keeps the tid even
		// if both launches fail.
		paymentService.updateOrder(orderId, tid, uuid);
		
		String html = userSession.buildPostFormHtml(url, values1);
		// The generated form page is sent as a data: URI. URLEncoder turns spaces into "+", which
		// a data: URI would keep literally, so they are rewritten as %20; for example "a b"
		// becomes "a+b" and then "a%20b".
		html = URLEncoder.encode(html, "UTF-8");
		html = html.replaceAll("\\+", "%20");

		html = "data:text/html," + html;

		
		
		// Open the payment form in the stock browser; if that fails, use the relay page instead.
		try {

			Intent myIntent = new Intent();
			// Targeting this component explicitly makes startActivity throw if that browser
			// activity is not installed. The catch below handles any exception.
			myIntent.setComponent(new ComponentName("com.android.browser",
					"com.android.browser.BrowserActivity"));
			myIntent.setAction(Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse(html));
			startActivity(myIntent);
		} catch (Exception e) {
			// The fallback sends the gateway url and the form values as JSON text, each UTF-8
			// encoded, as query parameters.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://www.payment-relay.example/app/postdata.php?url="
					+ URLEncoder.encode(url, "UTF-8")
					+ "&data="
					+ URLEncoder.encode(values1.toString(), "UTF-8")));
			startActivity(intent);
		}

		

	}

	/**
	 * Formats three stored session values with a toman suffix: remaining credit into totalText,
	 * total credit into amountText1 and consumed credit into amountText2.
	 */
	private void updateBalanceLabels() {
		String balanceLabel = userSession
				.formatPrice(userSession.getCreditRemain()) + " تومان ";
		String currentBalanceLabel = userSession.formatPrice(userSession
				.getTotalCredit()) + " تومان ";
		String consumedBalanceLabel = userSession.formatPrice(userSession
				.getTotalConsumedCredit()) + " تومان ";
		totalText.setText(balanceLabel);
		amountText1.setText(currentBalanceLabel);
		amountText2.setText(consumedBalanceLabel);
	}

	/**
	 * Checks run in order: login, digit format, whole thousands. Then the selected channel decides
	 * between USSD and the server.
	 */
	private void startPurchase() {

		
		
		
		if (userId < 200) {

			AppMsg msg = AppMsg.makeText(this, R.string.please_login_or_signup,
					AppMsg.STYLE_ALERT);
			msg.setDuration(5000);
			msg.show();

		} else if (!priceInput.getText().toString().matches("[0-9]{1,8}")) {
			// An empty field, or one too long to multiply by 10 as an int, is refused with the
			// same message as an amount that is not a multiple of 1000.
			AppMsg.makeText(this, R.string.price_must_be_of_1000, AppMsg.STYLE_ALERT).show();
		} else {
			// The phone number is used by both paths: it is placed in the USSD string, and it is
			// stored in the order and sent to the server.
			String mobile = userSession.getPhoneNumber();
			// The field is taken in toman and multiplied by 10 for the amount sent. For example,
			// 1500 becomes 15000, and 15000 % 10000 = 5000 is rejected, so only whole multiples of
			// 1000 toman pass.
			int amount = Integer.parseInt(priceInput.getText().toString()) * 10;
			if (amount % 10000 > 0) {
				AppMsg appMsg = AppMsg.makeText(this, R.string.price_must_be_of_1000,AppMsg.STYLE_ALERT);
				appMsg.setLayoutGravity(Gravity.CENTER);
				appMsg.setDuration(1200);
				appMsg.show();
			}

			else {

				// Analytics parameters record the amount (already multiplied by 10), the user id
				// and the gateway name for the selected channel.
				Map<String,String> params = new HashMap<String,String>();
				params.put("Price", amount+"");
				params.put("UserId", userId+"");
				params.put("Bank", userSession.getGatewayName(selectedBank));
				
				FlurryAgent.logEvent("Purchase_Credit", params);
				
				
				if (selectedBank == 4) {

					// On the first purchase through this channel, ChangeLanguageActivity opens
					// instead, and nothing is dialed.
					if (userSession.isFirstPurchaseActivity()) {
						startActivity(new Intent(this, ChangeLanguageActivity.class));
					} else {

						// The segments, separated by "*", are: a fixed prefix, the amount, the
						// username, 999, 1, the mobile number (or "0" when it is 9 characters or
						// fewer), and the market id. A "#" closes the string. For example, typing
						// 1000 puts 10000 in the amount segment.
						StringBuilder builder = new StringBuilder();
						builder.append("*724*10176061*");
						builder.append(amount);
						builder.append("*");
						builder.append(userSession.getUsername());
						builder.append("*");
						int bankId = 999;
						builder.append(bankId);
						builder.append("*1*");
						if (mobile.length() > 9)
							builder.append(mobile);
						else
							builder.append("0");

						builder.append("*");
						builder.append(userSession.getMarketId());
						builder.append("#");

						ussdCode = builder.toString();

						Log.d("ussd", ussdCode);
						// In a tel: URI a raw "#" would start a fragment and cut off the code, so
						// each "#" is encoded as %23. ACTION_CALL also needs the CALL_PHONE
						// permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ ussdCode.replaceAll("#", "%23")));
						int outgoingCallReqCode = 65453;
						startActivityForResult(intent, outgoingCallReqCode);
					}

				} else if (userSession.isNetworkConnected()) {
					// The local order is inserted first, and its row id goes to startPurchase.
					// handlePurchase later updates the order whose _id the reply carries.
					int valueUseCredit = 1;
					long orderId = paymentService.insertOrder(
							userSession.getEmail(), mobile, amount,
							"999", valueUseCredit, 3, 1, -1);
					serverClient.startPurchase(mobile, amount, "999",
								valueUseCredit, 3, 1, orderId,
								null);
				} else {
					// When offline, no local order is inserted and no request is sent.
					userSession.showNoInternetDialog();
				}
			}

		}
	}
	
	
	/**
	 * Builds a two-choice dialog using the ticket dialog layout. It sets its own title and button
	 * labels, and the choices are handled by NoSendClickListener and YesSendClickListener, which
	 * also receive the dialog.
	 */
	final void showCreditDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_ask_sendtiket);
		TextView msg = ((TextView) dialog.findViewById(R.id.tvDialogText));
		msg.setText(PersianText.reshape(getString(R.string.dialog_text_use_credit)));

		TextView title = ((TextView) dialog.findViewById(R.id.titleDialog));
		title.setText(PersianText.reshape("خرید از اعتبار"));

		ImageView btn_dismiss = (ImageView) dialog
				.findViewById(R.id.btnDismiss);
		btn_dismiss.setOnClickListener(new DismissDialogClickListener2(this, dialog));
		TextView no = (TextView) dialog.findViewById(R.id.btnNoSend);
		TextView yes = (TextView) dialog.findViewById(R.id.btnYesSend);
		no.setText(PersianText.reshape("پین"));
		yes.setText(PersianText.reshape("اتوشارژ"));
		no.setOnClickListener(new NoSendClickListener(this, dialog));
		yes.setOnClickListener(new YesSendClickListener(this, dialog));
		userSession.applyFont(dialog.findViewById(android.R.id.content));
		dialog.show();

	}


}
