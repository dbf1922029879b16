/*
 * Runs the screen where the user picks a PIN amount, a quantity and a payment channel for one
 * mobile operator, then places the order. onCreate reads the stored user and operator, builds the
 * views, selects a bank and then applies the operator, which swaps in operator-specific rating
 * bars and reruns onRestart to rebind them and recompute the totals. proceedToPayment routes by
 * bank code to a credit check, a registration dialog or processPurchase, which records an order
 * locally and then dials a USSD string, calls the server or sends an SMS. Server replies return
 * through onServerResponse, which updates the stored order and opens a result screen or a browser
 * payment form. The operator and bank fields, the two rating bars and the price tables are shared
 * by all of these steps.
 */
package com.evlelor.mesharj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.evlelor.mesharj.network.SharjSmsHandler;
import com.evlelor.mesharj.logic.OrderDao;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.model.ServerResponse;
import com.devspark.appmsg.AppMsg;
import com.espian.showcaseview.ShowcaseView;
import com.espian.showcaseview.targets.ViewTarget;
import com.flurry.android.FlurryAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own server callback, so replies to the purchase and balance requests started here
 * arrive in onServerResponse on this instance.
 */
public class PinActivity extends Activity implements ServerCallback {

	/**
	 * userId is parsed from the stored username, so that value must be numeric text; bank is the
	 * code last passed to selectBank (0 to 4, used as an index into its label array).
	 */
	private int userId, bank;
	/**
	 * Operator code 1 to 4; it picks the colour, the price table, the rating layouts and the
	 * product code key, and applyOperator is the only place it changes after onCreate.
	 */
	int operator;
	PrefsHelper prefs;
	private String email, phoneNumber;
	/**
	 * Opened in onResume and closed in onPause; it stores an order before each purchase attempt
	 * and later records the server's transaction id for it.
	 */
	private OrderDao purchaseManager;
	/**
	 * Its callback is set to this activity in onCreate, before any request can be started.
	 */
	private SharjTaskLauncher serverClient;

	/* UI components */
	private RelativeLayout priceLayout, countLayout;
	private RatingBar priceRatingBar, countRatingBar;
	TextView messageText;
	private TextView titleText, sumText;
	private ImageView operatorImage;
	private Button letsGoButton;
	private Button bankButton;
	private ImageView stepImage1,stepImage5;
	private ImageView  stepImage2,stepImage3,stepImage4;

	private LinearLayout paymentWrap;
	private TextView creditText;
	private TextView dialogCount1, dialogCount2, dialogCount3, dialogCount4;

	private RelativeLayout priceContainer;
	RelativeLayout countContainer;
	
	/**
	 * Filled by processPurchase and read again in onActivityResult, so the USSD result screen gets
	 * the amount that was dialled.
	 */
	private int price;
	/**
	 * Kept between processPurchase and onActivityResult for the same reason as price.
	 */
	private String ussdCode;
	
	/**
	 * Held in a field so the dialog stays reachable after showCountDialog returns.
	 */
	Dialog countDialog;
	String creditPassword;

	/**
	 * Display amounts for operator 2, indexed by price rating minus one in updateTotals;
	 * getSelectedPrice uses its own tables whose entries are ten times these.
	 */
	private final int[] hamrahavalPrices = { 1000, 2000, 5000, 10000,
			20000 };
	
	
	/*top*/
	private Vibrator vibrator;
	/**
	 * Display amounts for operator 1, indexed the same way as the operator 2 table.
	 */
	private final int[] irancellPrices = { 1000, 2000, 5000, 10000,
			20000, };
	/**
	 * Display amounts for operator 3; it is the only table with a fifth step of 50000.
	 */
	private final int[] rightelPrices = { 2000, 5000, 10000, 20000,
			50000 };
	/**
	 * Table used for any operator other than 1, 2 and 3; it has four entries, so price ratings 1
	 * to 4 map to it.
	 */
	private final int[] taliyaPrices = { 2000, 5000, 10000,	20000 };

	
	final String[] rightelPriceLabels = {PersianText.reshape("2000 تومان"), PersianText.reshape("5000 تومان"), PersianText.reshape("10,000 تومان"), PersianText.reshape("20,000 تومان"), PersianText.reshape("50,000 تومان") };
	final String[] irancellPriceLabels = {PersianText.reshape("1000 تومان"), PersianText.reshape("2000 تومان"), PersianText.reshape("5000 تومان"), PersianText.reshape("10,000 تومان"), PersianText.reshape("20,000 تومان")};
	final ShowcaseView.ConfigOptions showcaseOptions = new ShowcaseView.ConfigOptions();
	
	
	ShowcaseView showcaseView;
	BillMenu sideMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters below: the operator must be read before initViews, which colours the steps
		// and computes totals with it, and initViews must run before selectBank, which uses the
		// bank button and count views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin);
		
		prefs = new PrefsHelper(this);
		serverClient = new SharjTaskLauncher(this);
		serverClient.setCallback(this);
		
		purchaseManager = new OrderDao(this);

		// The username is assumed to be numeric text; otherwise parseInt throws here and the
		// screen does not open.
		userId = Integer.parseInt(prefs.getUsername());
		email = prefs.getEmail();
		phoneNumber = prefs.getPhoneNumber();
		
		// The menu receives the id as text, e.g. 345 becomes "345".
		sideMenu = new BillMenu(this, userId + "");
		sideMenu.setCustomMenu("گزارش خرید", PurchaseLogActivity.class, R.drawable.arm_sharj);
		
		/*top*/
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		operator = prefs.getSimOperatorCode();
		initViews();
		Intent intent = getIntent();
		// Without a "bank" extra the screen starts on bank code 4, which also forces the quantity
		// to 1 and hides the quantity bar.
		if (intent.hasExtra("bank")) {
			selectBank(intent.getIntExtra("bank", 4));
		} else {
			selectBank(4);
		}
		applyOperator(operator);
		
		// The guided tour over the operator image appears only while the preferences report a
		// first visit.
		if (prefs.isFirstVisit()) {
			showShowcase();
		}
		
		prefs.applyFont(findViewById(android.R.id.content));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with open in onResume, so the order store is only open while the screen is in the
		// foreground.
		purchaseManager.close();
	}

	@Override
	protected void onRestart() {
		// Also called directly from applyOperator after the rating layouts are replaced, so it
		// looks the bars up again by id to pick up the freshly inflated ones before attaching
		// listeners and recomputing the sum.
		super.onRestart();
		prefs.applyFont(findViewById(android.R.id.content));
		
		priceRatingBar = (RatingBar) findViewById(R.id.ratingBar1);
		countRatingBar = (RatingBar) findViewById(R.id.RatingBar2);

		messageText = (TextView) findViewById(R.id.tvMessage);
		sumText = (TextView) findViewById(R.id.tvSumFactor);
		// The sum is reset to "0" here, then overwritten by updateTotals at the end of this
		// method.
		sumText.setText("0");

		// highlight step 1
		highlightStep(1);

		
		bankButton = (Button) findViewById(R.id.btnSelectBank);
		
		// Operators other than 1, 2 and 3 start highlighted on step 2; the three named ones start
		// on step 1.
		if (operator != 1
				&& operator != 3
				&& operator != 2){
			highlightStep(2);
		} 
		else{
				highlightStep(1);
		}
		// The step shown at last is the price bar's rating, which decides the price.
		highlightStep((int) priceRatingBar.getRating());

		priceRatingBar.setOnRatingBarChangeListener(new PinRatingChangeListener(this));
		countRatingBar
				.setOnRatingBarChangeListener(new PinCountRatingChangeListener(this));

		updateTotals();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the order store closed in onPause before any purchase can insert or update
		// orders.
		purchaseManager.open();
		// The id is reloaded from preferences before the account view uses it.
		userId = Integer.parseInt(prefs.getUsername());
		// Account view decisions use the freshly loaded id, so a login done in another screen
		// shows up on return.
		updateAccountView(userId);
		email = prefs.getEmail();
		phoneNumber = prefs.getPhoneNumber();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Starts an analytics session and a timed event named after this class; onStop ends both,
		// so the two must stay paired.
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryAgent.logEvent(getClass().getSimpleName(), true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		FlurryAgent.endTimedEvent(getClass().getSimpleName());
	}
	
	/*
	 * top
	 * */
	
	public void btn_singTop(View view){
		// Each of these button handlers gives a short 20 ms vibration before acting.
		vibrator.vibrate(20);
		startActivity(new Intent(this, LoginActivity.class));
	}

	/**
	 * Builds the bank picker dialog; each option carries its bank code as a tag, matching the
	 * indexes selectBank uses for its labels (1, 2, 3, 0 and 4 here).
	 */
	public void btnSelectTheBank(View view) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_selectbank_pinactivity);

		ImageView close = (ImageView) dialog.findViewById(R.id.btnDismiss);
		TextView mellat = (TextView) dialog.findViewById(R.id.bank_melat);		
		TextView parsian = (TextView) dialog.findViewById(R.id.bank_parsian);
		TextView sepah = (TextView) dialog.findViewById(R.id.bank3);
		TextView ehtebar = (TextView) dialog.findViewById(R.id.bank_ehtebar);
		TextView offline = (TextView) dialog.findViewById(R.id.bank_offline);
				
		mellat.setTag(1);
		parsian.setTag(2);
		sepah.setTag(3);
		ehtebar.setTag(0);
		offline.setTag(4);
		
		// for first step users, do not show "ehtebar" option
		if (userId < 200) {

			ehtebar.setVisibility(View.GONE);
		}
		bindBankOption(dialog, mellat);
		bindBankOption(dialog, parsian);
		bindBankOption(dialog, sepah);
		bindBankOption(dialog, ehtebar);
		bindBankOption(dialog, offline);
		
		// Every option shares one listener class built with the same dialog, so the tag is what
		// tells the choices apart.
		close.setOnClickListener(new CloseDialogListener(this,dialog));
		
		prefs.applyFont(dialog.findViewById(android.R.id.content));
		dialog.show();

	}

	/**
	 * Lights step circle number step in the operator's colour and turns the other four black; a
	 * step outside 1 to 5 leaves all five images as they were.
	 */
	public void highlightStep(int step) {

		// The five images are looked up on every call, so the method still works after
		// applyOperator has swapped layouts.
		stepImage1 = (ImageView) findViewById(R.id.img1);
		stepImage2 = (ImageView) findViewById(R.id.img2);
		stepImage3 = (ImageView) findViewById(R.id.img3);
		stepImage4 = (ImageView) findViewById(R.id.img4);
		stepImage5 = (ImageView) findViewById(R.id.img5);

		int resColor ;
		
		// Operator 4 and any unknown code both use the red circle.
		if(operator==1){
			resColor = R.drawable.yellowbgcircular;
		}else if(operator==4){
			resColor = R.drawable.redbgcircular;
		}else if(operator==2){
			resColor = R.drawable.bluebgcircular;
		}else if(operator==3){
			resColor = R.drawable.violetbgcircular;
		}else{
			resColor = R.drawable.redbgcircular;
		}
		if (step == 1) {
			stepImage1.setImageResource(resColor);
			stepImage2.setImageResource(R.drawable.blackbgcircular);
			stepImage3.setImageResource(R.drawable.blackbgcircular);
			stepImage4.setImageResource(R.drawable.blackbgcircular);
			stepImage5.setImageResource(R.drawable.blackbgcircular);
		} else if (step == 2) {
			stepImage1.setImageResource(R.drawable.blackbgcircular);
			stepImage2.setImageResource(resColor);
			stepImage3.setImageResource(R.drawable.blackbgcircular);
			stepImage4.setImageResource(R.drawable.blackbgcircular);
			stepImage5.setImageResource(R.drawable.blackbgcircular);
		} else if (step == 3) {
			stepImage1.setImageResource(R.drawable.blackbgcircular);
			stepImage2.setImageResource(R.drawable.blackbgcircular);
			stepImage3.setImageResource(resColor);
			stepImage4.setImageResource(R.drawable.blackbgcircular);
			stepImage5.setImageResource(R.drawable.blackbgcircular);
		} else if (step == 4) {
			stepImage1.setImageResource(R.drawable.blackbgcircular);
			stepImage2.setImageResource(R.drawable.blackbgcircular);
			stepImage3.setImageResource(R.drawable.blackbgcircular);
			stepImage4.setImageResource(resColor);
			stepImage5.setImageResource(R.drawable.blackbgcircular);
		} else if (step == 5) {
			stepImage1.setImageResource(R.drawable.blackbgcircular);
			stepImage2.setImageResource(R.drawable.blackbgcircular);
			stepImage3.setImageResource(R.drawable.blackbgcircular);
			stepImage4.setImageResource(R.drawable.blackbgcircular);
			stepImage5.setImageResource(resColor);			
		}

	
	}

	public void goBack(View view) {
		vibrator.vibrate(20);
		finish();
	}

	public void goToProfile(View view) {
		vibrator.vibrate(20);
		startActivity(new Intent(this, ProfileActivity.class));

	}

	/**
	 * Request code 65453 comes only from the USSD call in processPurchase; the result screen opens
	 * whatever resultCode the dial returned, with the price and code saved before dialling and
	 * charge type 1.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent;
		switch (requestCode) {
		case 65453:
			intent = new Intent(PinActivity.this, USSDResultActivity.class);
			intent.putExtra("com.evlelor.mesharj.phonenumber", phoneNumber);
			intent.putExtra("code", ussdCode);
			intent.putExtra("com.evlelor.mesharj.price", price);
			intent.putExtra("com.evlelor.mesharj.chtype",
					1);
			intent.putExtra("operator", operator);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and handed to the side menu, so it never finishes the
		// activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sideMenu.handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onServerResponse(JSONObject response) {
		Log.i("", "OnServer");
		try {
			ServerResponse result = prefs.parseResponse(response);
			if (result.isError()) {
				Log.i("", "OnServer has error");
				AppMsg appMsg = AppMsg.makeText(this, result.getMessage(),AppMsg.STYLE_ALERT);
				appMsg.setDuration(AppMsg.LENGTH_LONG);
				appMsg.show();
				return;
			}

			if (result.getAction().equalsIgnoreCase("purchase")) {
				Log.i("", "OnServer tag purchase");
				JSONObject json = result.getJson();
				// A "sharj" key means the purchase is already fulfilled: the local order gets the
				// transaction id and type ("NOT_SET" when no UUID came back) and the result screen
				// is opened with the reply's JSON. Without it, the reply carries a payment gateway
				// form instead.
				if (json.has("sharj")) {
					long orderId = json.getLong("_id");
					String tid = json.getString("tid");
					String sharjType = json.has("UUID") ? json.getString("UUID") : "NOT_SET";
					purchaseManager.updateOrder(orderId, tid, sharjType);
					Intent intent = new Intent(PinActivity.this, PinResultActivity.class);
					intent.putExtra("com.evlelor.mesharj.type",517);
					intent.putExtra("com.evlelor.mesharj.data",json.toString());
					startActivity(intent);
				} else {
					launchPaymentBrowser(result);					
				} 
			} else if (result.getAction().equalsIgnoreCase("creditbalance")) {
				// The label is refreshed from the stored credit value, not from the reply itself.
				creditText.setText(prefs.formatPrice(prefs.getCreditRemain()));
			}
		} catch (JSONException e) {
			Log.i("", "OnServer ex " + e.getMessage());
			
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Click handler for the price steps; the clicked view's tag holds the step number 1 to 5,
	 * which becomes the label and the price rating.
	 */
	public void selectRating (View view) {
		
		messageText = (TextView) findViewById(R.id.tvMessage);
		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		
		int nmb =Integer.parseInt( view.getTag().toString());
		
		if(operator==  1){
			highlightStep(nmb);
			
			if(nmb==1){
				highlightStep(1);
				messageText.setText(PersianText.reshape("1000 تومان"));
			}else if(nmb==2){
				highlightStep(2);
				messageText.setText(PersianText.reshape("2000 تومان"));
			}else if(nmb==3){
				highlightStep(3);
				messageText.setText(PersianText.reshape("5000 تومان"));
			}else if(nmb==4){
				highlightStep(4);
				messageText.setText(PersianText.reshape("10,000 تومان"));
			}else if(nmb==5){
				highlightStep(5);
				messageText.setText(PersianText.reshape("20,000 تومان"));
			}
			
			
			ratingBar.setRating(nmb);
		}else if(operator==  3){
			
			// Operator 3 uses its own five labels, from 2000 up to 50000, matching its price
			// table.
			if(nmb==1){
				highlightStep(1);
				messageText.setText(PersianText.reshape("2000 تومان"));
			}else if(nmb==2){
				highlightStep(2);
				messageText.setText(PersianText.reshape("5000 تومان"));
			}else if(nmb==3){
				highlightStep(3);
				messageText.setText(PersianText.reshape("10,000 تومان"));
			}else if(nmb==4){
				highlightStep(4);
				messageText.setText(PersianText.reshape("20,000 تومان"));
			}else if(nmb==5){
				highlightStep(5);
				messageText.setText(PersianText.reshape("50,000 تومان"));
			}
			
			
			ratingBar.setRating(nmb);
			
		}else if(operator==  2){
			highlightStep(nmb);
			
			if(nmb==1){
				highlightStep(1);
				messageText.setText(PersianText.reshape("1000 تومان"));
			}else if(nmb==2){
				highlightStep(2);
				messageText.setText(PersianText.reshape("2000 تومان"));
			}else if(nmb==3){
				highlightStep(3);
				messageText.setText(PersianText.reshape("5000 تومان"));
			}else if(nmb==4){
				highlightStep(4);
				messageText.setText(PersianText.reshape("10,000 تومان"));
			}else if(nmb==5){
				highlightStep(5);
				messageText.setText(PersianText.reshape("20,000 تومان"));
			}
			
			
			ratingBar.setRating(nmb);
			
		}else {
			highlightStep(nmb);
			
			if(nmb==2){
				highlightStep(2);
				messageText.setText(PersianText.reshape("2000 تومان"));
			}else if(nmb==3){
				highlightStep(3);
				messageText.setText(PersianText.reshape("5000 تومان"));
			}else if(nmb==4){
				highlightStep(4);
				messageText.setText(PersianText.reshape("10,000 تومان"));
			}else if(nmb==5){
				highlightStep(5);
				messageText.setText(PersianText.reshape("20,000 تومان"));
			}
			
			ratingBar.setRating(nmb-1);
		}
	}

	public void showMenu(View view) {
		sideMenu.toggleMenu(view);
	}
	
	/**
	 * The tour is shown once per showcaseId 1 and closes on an outside touch; hardware
	 * acceleration is turned off for the overlay view.
	 */
	public void showShowcase() {
		
		showcaseOptions.hideOnClickOutside = true;
		showcaseOptions.showcaseId = 1;
		ViewTarget target = new ViewTarget(R.id.imageView2, this);
		showcaseView = ShowcaseView.insertShowcaseView(target,
	            				this, R.string.sv_title_pin_operator, R.string.sv_msg_pin_operator, showcaseOptions);
		showcaseView.setHardwareAccelerated(false);
		showcaseView.setOnShowcaseEventListener(new ShowcaseTourListener(this));
	}
	/**
	 * Looks both bars up by id and multiplies the quantity rating by the display price table entry
	 * at price rating minus one; e.g. operator 3, price rating 2, count 3 gives 3 * 5000 = 15000.
	 */
	final void updateTotals() {
		RatingBar priceRatingBar = (RatingBar) findViewById(R.id.ratingBar1);
		int price = (int) priceRatingBar.getRating();
		
		RatingBar countRatingBar = (RatingBar) findViewById(R.id.RatingBar2);
		int count = (int) countRatingBar.getRating();

		int sum;
		if (operator == 1) {
			sum = count * irancellPrices[price - 1];
		}
		else if(operator == 3){
			sum = count * rightelPrices[price - 1];
		} 
		else if(operator == 2){			
			// HAMRAHAVAL
			sum = count * hamrahavalPrices[price - 1];
		}else{
			// Taliya operator
			sum = count * taliyaPrices[price - 1];
		}
		// The message line and the sum line show the same formatted total followed by the currency
		// word.
		messageText.setText(prefs.formatPrice(sum) + PersianText.reshape(" تومان"));
		sumText.setText(prefs.formatPrice(sum) + PersianText.reshape(" تومان"));
	}

	/**
	 * Ids up to 200 are treated as not registered: the top account strip and sign-out are hidden
	 * and the sign-up button shown; from 201 up the id and remaining credit are displayed.
	 */
	private void updateAccountView(int userId) {
		if (userId < 201) {
			findViewById(R.id.llWrapTVtop).setVisibility(View.GONE);
			findViewById(R.id.btnSabtenam).setVisibility(View.VISIBLE);
			findViewById(R.id.signout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.llWrapTVtop).setVisibility(View.VISIBLE);
			findViewById(R.id.btnSabtenam).setVisibility(View.GONE);
			findViewById(R.id.signout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvUserId)).setText(userId + "");
			creditText.setText(prefs.formatPrice(prefs.getCreditRemain()));
		}

	}

	/**
	 * Stores the transaction id from the reply on the local order, then opens the gateway by
	 * handing a browser an HTML page built from the target url and the "values" parameters.
	 */
	private void launchPaymentBrowser(ServerResponse result) throws UnsupportedEncodingException, JSONException {
		JSONObject json = result.getJson();
		String url = json.getString("url");
		String tid = json.getString("tid");
		long orderId = json.getLong("_id");
		JSONObject parameters = json.getJSONObject("values");

		String sharjType = parameters.has("UUID") ? parameters.getString("UUID") : "NOT_SET";
		
		purchaseManager.updateOrder(orderId, tid, sharjType);

		String html = prefs.buildPostFormHtml(url, parameters);
		// URLEncoder writes spaces as '+', which a data URI would keep literally, so they are
		// rewritten as %20.
		String dataUri = "data:text/html,"
				+ URLEncoder.encode(html, "UTF-8").replaceAll("\\+", "%20");

		// A specific browser component is requested; if starting it fails for any reason, the
		// catch opens a server page with the url and parameters as query strings in whatever app
		// handles the link.
		try {
			
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.android.browser",
					"com.android.browser.BrowserActivity"));
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(dataUri));
			startActivity(intent);
		} catch (Exception e) {

			// fall back to the server page that posts the form
			String postDataUrl = "https://www.charge-service.example/app/postdata.php?url="
					+ URLEncoder.encode(url, "UTF-8") + "&data="
					+ URLEncoder.encode(parameters.toString(), "UTF-8");

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(postDataUrl));
			startActivity(intent);
		}
	}
	
	/************************************************************************************/
	/* Step Three: PAYMENT **************************************************************/
	/************************************************************************************/
	void processPurchase(String verifyCode) {
		// Phone and email are reread from preferences, since a payment dialog may have just
		// changed them.
		phoneNumber = prefs.getPhoneNumber();
		email = prefs.getEmail();

		
		price = getSelectedPrice();
		int count = getSelectedCount();
		// The product code is looked up from the operator and the unit price returned by
		// getSelectedPrice, which uses the larger price tables.
		String productCode = lookupProductCode(operator, price, 1);

		// The order is written before any payment path is chosen, so it exists even when the user
		// is sent to the first-purchase screen or the request fails.
		long orderId = purchaseManager.insertOrder(email, phoneNumber,
				price, productCode, count, 1, bank, operator);
		
		// track PIN purchase intention in Flurry
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("Price", price + "");
		params.put("Count", count + "");
		params.put("Operator", prefs.getOperatorName(operator));
		params.put("Bank", prefs.getGatewayName(bank));
		params.put("UserId", userId + "");
		params.put("UserSatus", (userId > 200) ? "Registered" : "Not Registered");
		
		FlurryAgent.logEvent("Purchase_PIN", params);
		
		// Bank code 4 pays by dialling a USSD string; on the first purchase the user is sent to
		// another screen instead and nothing is dialled.
		if (bank == 4) {
			if (prefs.isFirstPurchaseActivity()) // if it's first
				startActivity(new Intent(this, ChangeLanguageActivity.class));
			else {
				// The amount field is unit price times count, and a phone number of 9 characters
				// or fewer is replaced by "0".
				ussdCode = "*724*10176061*" + (price * count) + "*" + userId
						+ "*" + productCode + "*1*"
						+ ((phoneNumber.length() > 9)? phoneNumber : "0") + "*"
						+ prefs.getMarketId() + "#";
				
				Log.d("ussd", ussdCode);
				// '#' is escaped as %23 because in a tel: URI a bare '#' would begin a fragment
				// and cut off the end of the code.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + ussdCode.replaceAll("#", "%23")));
				startActivityForResult(intent, 65453);
			}
		} else {
			// With a network the server handles every non-USSD bank and this method returns; the
			// fallbacks below run only when offline.
			if (prefs.isNetworkConnected()) {
				serverClient.startPurchase(phoneNumber, price, productCode, count,
						1, bank, orderId, verifyCode);
				return;

			}

			// No Network!
			if (bank == 0) {
				SharjSmsHandler smsHandler = new SharjSmsHandler(this);
				smsHandler.sendSharjRequest(phoneNumber, verifyCode, price, productCode,
						1, 1, 0,
						orderId);
				
				AppMsg appMsg = AppMsg.makeText(this, R.string.request_sent_by_sms, AppMsg.STYLE_CONFIRM);
				appMsg.setDuration(AppMsg.LENGTH_LONG);
				appMsg.show();
				
			} else {
				prefs.showNoInternetDialog();
			}
		}
	}

	private int getSelectedCount() {
		return (int) countRatingBar.getRating();
	}

	/**
	 * Returns the unit price for the current operator from tables whose entries are ten times the
	 * display tables; e.g. operator 3 with price rating 2 gives 50000, and an operator outside 1
	 * to 4 gives 0.
	 */
	private int getSelectedPrice() {
		RatingBar priceRatingBar = (RatingBar) findViewById(R.id.ratingBar1);
		int[] irancellPrices = { 10000, 20000, 50000, 100000, 200000 };
		int[] hamrahavalPrices = { 10000, 20000, 50000, 100000, 200000 };
		int[] rightelPrices = { 20000, 50000, 100000, 200000, 500000 };
		int[] taliyaPrices = { 20000, 50000, 100000, 200000 };

		int priceCode = (int) priceRatingBar.getRating();
		int productPrice = 0;
		switch (operator) {
		case 1:
			productPrice = irancellPrices[priceCode - 1];
			break;
		case 3:
			productPrice = rightelPrices[priceCode - 1];
			break;
		case 2:
			productPrice = hamrahavalPrices[priceCode - 1];
			break;
		case 4:
			productPrice = taliyaPrices[priceCode - 1];
			break;
		}
		
		return productPrice;
	}
	
	@SuppressLint("UseSparseArrays")
	private String lookupProductCode(int operator, int price, int count) {
		Map<Integer, Integer> productCodes = new HashMap<Integer, Integer>();
		/*
		 * key: price + operator code
		 */
		productCodes.put(10001, 0);
		productCodes.put(20001, 1);
		productCodes.put(50001, 2);
		productCodes.put(100001, 3);
		productCodes.put(200001, 12);
		productCodes.put(10002, 13);
		productCodes.put(20002, 8);
		productCodes.put(50002, 9);
		productCodes.put(100002, 10);
		productCodes.put(200002, 11);
		productCodes.put(20003, 15);
		productCodes.put(50003, 16);
		productCodes.put(100003, 17);
		productCodes.put(200003, 18);
		productCodes.put(500003, 20);
		productCodes.put(20004, 4);
		productCodes.put(50004, 5);
		productCodes.put(100004, 6);
		productCodes.put(200004, 7);
		return String.valueOf(productCodes.get(price + operator));
	}

	/**
	 * The bank code comes from the button tag that selectBank sets, not from the bank field.
	 */
	final void proceedToPayment() {

		int bankCode = Integer.parseInt(bankButton.getTag().toString());
		
		if (bankCode == 0) {

			// requirement check. require sufficient credit!
			int price = getSelectedPrice() / 10 * getSelectedCount();
			if ((price ) > prefs.getCreditRemain()) {
				AppMsg appMsg = AppMsg.makeText(this, R.string.unsofficient_credit,AppMsg.STYLE_CONFIRM);
				appMsg.setDuration(AppMsg.LENGTH_LONG);
				appMsg.show();
			} else {
				showCreditDialog();
			}
			
		} else {

			// user in first step
			if ((userId < 200 || prefs.getPhoneNumber().equals(""))) {
				showPaymentDialog();
				return;
			}

			processPurchase("");
		}

	}
	
	/**
	 * bankCode indexes the label array directly, so only 0 to 4 are valid; code 4 forces the
	 * quantity to 1 and hides its bar, and code 0 also fetches the credit balance when a network
	 * is available.
	 */
	final void selectBank(int bankCode) {

		String bankText[] = { "اعتبار", "ملت", "پارسیان", "ملی", "آفلاین" };

		bank = bankCode;
		bankButton.setText(PersianText.reshape(bankText[bankCode]));
		bankButton.setTag(bankCode);
		if (bankCode == 4) {
			countRatingBar.setRating(1);
			countContainer.setVisibility(View.GONE);
		}
		else {
			countContainer.setVisibility(View.VISIBLE);
		}
		if (bankCode == 0 && prefs.isNetworkConnected()) {
			serverClient.loadBalance();
		}
	}
	
	private void bindBankOption(Dialog dialog, TextView textView) {
		textView.setOnClickListener(new DialogTagSelectListener(this, dialog));
	}
	
	/**
	 * Applies colours, title and the operator's own rating layouts; the old price and count
	 * layouts are detached from their parents and new ones inflated into the containers, then
	 * onRestart rebinds the bars and recomputes totals.
	 */
	final void applyOperator(int operator) {
		
		String optext = null;
		int color = 0, image = 0, payment = 0, priceRatingLayout = 0, countRatingLayout = 0;
		
		switch (operator) {
		case 1:
			color = getResources().getColor(R.color.irancell);
			image = R.drawable.chose_operator_y;
			priceRatingLayout = R.layout.rating_price_irancell;
			payment = R.drawable.wrapbtnpayment_irancell;
			countRatingLayout = R.layout.rating_count_irancell;
			optext = "پین ایرانسل";
			break;
		case 2:
			color =  getResources().getColor(R.color.hamrahaval);
			image = R.drawable.chose_operator_b;
			priceRatingLayout = R.layout.rating_price_hamrahavalpin;
			payment = R.drawable.wrapbtnpayment_hamrahaval;
			countRatingLayout = R.layout.rating_count_hamrahaval;
			optext = "پین همراه اول";
			break;
		case 3:
			color = getResources().getColor(R.color.rightel);
			image = R.drawable.chose_operator_v;
			priceRatingLayout = R.layout.rating_price_rightel;
			payment = R.drawable.wrapbtnpayment_rightel;
			countRatingLayout = R.layout.rating_count_rightel;
			optext = "پین رایتل";
			break;
		case 4:
			color =  getResources().getColor(R.color.taliya);
			image = R.drawable.chose_operator_r;
			priceRatingLayout = R.layout.rating_price_taliyapin;
			payment = R.drawable.wrapbtnpayment_taliya;
			countRatingLayout = R.layout.rating_count_taliya;
			optext = "پین تالیا";
			break;
		}
		
		
		priceLayout = (RelativeLayout) findViewById(R.id.inflat_layout_ratingprice);
		countLayout = (RelativeLayout) findViewById(R.id.inflat_layout_ratingcount);
		
		operatorImage.setImageResource(image);
		titleText.setTextColor(color);
		messageText.setTextColor(color);
		letsGoButton.setTextColor(color);
		sumText.setTextColor(color);
		
		titleText.setText(optext);
		
		// still the previously selected operator here
		if(this.operator==3){
			messageText.setText("2000 تومان ");
		}else{
			messageText.setText("1000 تومان ");
		}
		
		// Set only after the message line is chosen, and before the layout swap, so highlightStep
		// and onRestart below use the new operator.
		this.operator = operator;
		paymentWrap.setBackgroundResource(payment);
		ViewGroup parent1 = (ViewGroup) priceLayout.getParent();
		ViewGroup parent2 = (ViewGroup) countLayout.getParent();
		parent1.removeView(priceLayout);
		parent2.removeView(countLayout);

		View priceView = getLayoutInflater().inflate(priceRatingLayout, priceContainer, false);
		View countView = getLayoutInflater().inflate(countRatingLayout, countContainer, false);

		priceContainer.addView(priceView);
		countContainer.addView(countView);
		
		// Operators 1 and 2 open on price rating 2; the field still points at the bar looked up
		// before the swap, so the newly inflated bar is also found by id and set.
		if (operator == 1 || operator == 2){
			int rating = 2; 
			priceRatingBar.setRating(rating);
			((RatingBar)findViewById(R.id.ratingBar1)).setRating(rating);
			highlightStep(rating);
		}else{
			 highlightStep(1);
		}
		 
		onRestart();
	}

	/**
	 * Inflates the operator 1 rating layouts as a starting point, which applyOperator later
	 * replaces, and attaches the click listeners that do not depend on the operator.
	 */
	private void initViews() {
		priceContainer = (RelativeLayout) findViewById(R.id.relativeLayout3);
		countContainer = (RelativeLayout) findViewById(R.id.wrapcountrating);
		creditText = (TextView) findViewById(R.id.tvTotalCredit);

		findViewById(R.id.wrapmenu).setOnClickListener(new DelegateClickListener(this));

		View priceView = getLayoutInflater().inflate(R.layout.rating_price_irancell, priceContainer, false);
		View countView = getLayoutInflater().inflate(R.layout.rating_count_irancell, countContainer, false);

		priceContainer.addView(priceView);
		countContainer.addView(countView);
		
		letsGoButton = (Button) findViewById(R.id.btnLetsGo);
		letsGoButton.setOnClickListener(new OpenPanelListener(this));
		bankButton = (Button) findViewById(R.id.btnSelectBank);
		
		paymentWrap = (LinearLayout) findViewById(R.id.wrapbtnPayment);
		
		titleText = (TextView) findViewById(R.id.textView1);
		messageText= (TextView) findViewById(R.id.tvMessage);
		sumText = (TextView) findViewById(R.id.tvSumFactor);
		operatorImage= (ImageView) findViewById(R.id.imageView2);
		
		ShowDetailsListener listener = new ShowDetailsListener(this);
		operatorImage.setOnClickListener(listener);
		titleText.setOnClickListener(listener);
		
		findViewById(R.id.btnGoPinResult).setOnClickListener(new OpenPurchaseLogListener(this));
		
		priceRatingBar = (RatingBar) findViewById(R.id.ratingBar1);
		countRatingBar = (RatingBar) findViewById(R.id.RatingBar2);
		

		// These listeners are replaced in onRestart, which applyOperator always calls during
		// onCreate.
		priceRatingBar.setOnRatingBarChangeListener(new PinRatingBackupListener(this));
		countRatingBar
				.setOnRatingBarChangeListener(new PinRatingCountListener(this));
		
		 highlightStep(1);
		
		// Uses the operator already read in onCreate and the default ratings of the freshly
		// inflated bars.
		updateTotals();
	}

	/**
	 * Opens the credit payment dialog on its password section, with the second section hidden; the
	 * password can be confirmed by the button or the keyboard action, and the other buttons switch
	 * sections, submit a phone number or close.
	 */
	private void showCreditDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_credit);

		dialog.findViewById(R.id.wrapRelLayout1).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.wrapRelLayout2).setVisibility(View.GONE);
		EditText password = (EditText) dialog
				.findViewById(R.id.etPasswordCredit); 
		password.setOnEditorActionListener(new PinPasswordEditorActionListener(this,password,dialog));
		dialog.findViewById(R.id.btnCredit).setOnClickListener(new PinPasswordConfirmClickListener(this,password,dialog));
				

		dialog.findViewById(R.id.btn_forget_pass).setOnClickListener(new PinSwitchLayoutClickListener(this,dialog));
		dialog.findViewById(R.id.btnRequestpass).setOnClickListener(new PhoneNumberSubmitListener(this,dialog));
	

		dialog.findViewById(R.id.btnDismiss).setOnClickListener(new BackOrDismissListener(this,dialog));
		prefs.applyFont(dialog.findViewById(android.R.id.content));
		dialog.show();
	}

	/**
	 * Shown to users who fail the registration check in proceedToPayment; its submit and close
	 * buttons each get a listener built with this dialog.
	 */
	private void showPaymentDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_payment);

		dialog.findViewById(R.id.btnpayment).setOnClickListener(new PaymentFormSubmitListener(this,dialog));

		dialog.findViewById(R.id.btnDismiss).setOnClickListener(new DismissDialogListener2(this,dialog));
		prefs.applyFont(dialog.findViewById(android.R.id.content));
		dialog.show();
	}

	/**
	 * Shows the four-item chooser, each item wired to its own listener, and recomputes the totals
	 * before display.
	 */
	final void showCountDialog() {
		countDialog = new Dialog(this);
		countDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		countDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		countDialog.setContentView(R.layout.dialog_count);
		
		dialogCount1 = (TextView) countDialog.findViewById(R.id.tvDialogCount1);
		dialogCount2 = (TextView) countDialog.findViewById(R.id.tvDialogCount2);
		dialogCount3 = (TextView) countDialog.findViewById(R.id.tvDialogCount3);
		dialogCount4 = (TextView) countDialog.findViewById(R.id.tvDialogCount4);
		
		dialogCount1.setOnClickListener(new SelectOperator2Listener(this));
		dialogCount2.setOnClickListener(new SelectOperator4Listener(this));
		dialogCount3.setOnClickListener(new SelectOperator1Listener(this));
		dialogCount4.setOnClickListener(new SelectOperator3Listener(this));

		updateTotals();
		prefs.applyFont(countDialog.findViewById(android.R.id.content));
		countDialog.show();
	}
}
