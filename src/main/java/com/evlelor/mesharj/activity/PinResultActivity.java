/*
 * Shows the charge pins of a finished order, choosing a path by the "com.evlelor.mesharj.type"
 * extra. Type 515 (also the default) reads tid and UUID from the data extra and fetches records
 * through TransactionMapper. On status 0, 40 or 114 it saves the state locally, posts it to the
 * server and lists the pins; on any other status it opens ErrorPage. Type 517 reads the pins and
 * the credit straight from the JSON and takes the price from OrderDao. Leaving through back or
 * goBack may first show a rating dialog.
 */
package com.evlelor.mesharj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.logic.OrderDao;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.logic.TransactionMapper;
import com.evlelor.mesharj.model.SharjRequest;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.devspark.appmsg.AppMsg;
import com.flurry.android.FlurryAgent;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinResultActivity extends Activity implements ServerCallback  {

	public String operatorName;
	private Intent intent;
	PrefsHelper appUtils;
	OrderDao pinManager;
	private SharjTaskLauncher serverClient;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_resulte);
		
		appUtils = new PrefsHelper(this);
		
		// Allows disk and network calls on the UI thread, which onCreate's lookups run on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		intent = getIntent();
		// finish() only schedules closing; onCreate keeps running past this check.
		if (intent == null) {
			finish();
		}

		appUtils = new PrefsHelper(this);
		
		pinManager = new OrderDao(this);
		pinManager.open();
		
		serverClient = new SharjTaskLauncher(this);
		serverClient.setCallback(this);
		
		// A missing extra gives 515, so the lookup path is taken.
		int transactionType = intent.getIntExtra("com.evlelor.mesharj.type", 515);
		
		String responseText = intent.getStringExtra("com.evlelor.mesharj.data");
		
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("Service", transactionType+"");
		params.put("UserId", appUtils.getUsername());
		
		// A timed event named after the class, ended in onStop with the same name.
		FlurryAgent.logEvent(this.getClass().getSimpleName(), params , true);
		
		if (transactionType == 515) {
			
			if (!appUtils.isNetworkConnected()){
				AppMsg noInternetMessage = AppMsg.makeText(this, R.string.no_internet_connection_error, AppMsg.STYLE_ALERT);
		        noInternetMessage.setDuration(AppMsg.LENGTH_LONG);
		        noInternetMessage.show();
				finish();
				return;
			}
			
			// If the JSON fails to parse, tid stays 0 and uuid null, and both are still passed to
			// getItems.
			int tid = 0;
			String uuid = null;
			try {
				JSONObject metaJson = new JSONObject(responseText);
				tid = metaJson.getInt("tid");
				uuid = metaJson.getString("UUID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			TransactionMapper responseDataMapper = new TransactionMapper();
			List<SharjRequest> dataPool = responseDataMapper.getItems(tid, uuid);
			// A failed lookup gives an empty list and closes the screen; else only entry 0 is
			// checked for the status.
			if (dataPool.isEmpty()) {
				finish();
				return;
			}
			int status = dataPool.get(0).getStatus();
			// Only statuses 0, 40 and 114 count as success.
			if (status == 0 || status == 40 || status == 114) {

				operatorName = dataPool.get(0).getChargeType();
				// The price is a numeric string divided by 10 before display, e.g. "20000" becomes
				// formatPrice(2000).
				String amount = dataPool.get(0).getPrice();
				int totalNumbers = dataPool.size();
				// Stores local state 1 and posts method 1 with the price and the pin count.
				saveResult(tid, 1, 1, amount, totalNumbers);
				
				((TextView) findViewById(R.id.textView1)).setText(new StringBuilder(String.valueOf(appUtils.formatPrice(Integer.parseInt(amount) / 10))).append(" تومانی").toString());
				List<String> pinCodes = new ArrayList<String>();
				for (int i = 0; i < totalNumbers; i++) {
					pinCodes.add(dataPool.get(i).getPin());
				}
				showPinList(pinCodes, pinManager.getOperatorByTid(tid), Integer.parseInt(amount) / 10);
			} else {
				
				// not successful
				String errTitle = dataPool.get(0).getChargeType();
				String errOpr = dataPool.get(0).getMessage();
				String errPrice = dataPool.get(0).getMobileNo();
				String errLabel = dataPool.get(0).getAuthority();
				String errText = dataPool.get(0).getPrice();
				
				Log.d("ON EROR","tid-> "+tid);
				showErrorPage(errTitle, errOpr, errPrice, errText, errLabel, tid);
			}
			
		} else if (transactionType == 517) {
			// for purchase
			try {
				JSONObject dataObject = new JSONObject(responseText);
				// Credit is updated only when the response carries it.
				if(dataObject.has("credit")) appUtils.setCreditRemain(dataObject.getInt("credit"));
				JSONArray pinArray = dataObject.getJSONArray("sharj");
				// An empty "sharj" array throws here; the catch leaves the screen without a list.
				operatorName = pinArray.getJSONObject(0).getString("name");
				int pinCount = pinArray.length();
				List<String> pinCodes = new ArrayList<String>();
				for (int i = 0; i < pinCount; i++) {
					pinCodes.add(pinArray.getJSONObject(i).getString("pin"));
				}
				int tid = dataObject.getInt("tid");
				int oid = pinManager.getOperatorByTid(tid);
				
				TextView head = ((TextView) findViewById(R.id.textView1));
				// The price comes from the local order for this tid, not from the response.
				int price =  pinManager.getPriceByTid(tid);
				head.setText(new StringBuilder(String.valueOf(appUtils.formatPrice(price / 10))).append(" تومانی").toString());

				// Marks the order done locally; this path posts nothing to the server.
				pinManager.updateState(tid, 1);
				showPinList(pinCodes, oid, price / 10);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} 
		
		appUtils.applyFont(findViewById(android.R.id.content));
		
	}

	/**
	 * Pairs with onResume, so the DAO is closed whenever the screen is paused and reopened on
	 * return.
	 */
	@Override
	protected void onPause() {
		pinManager.close();
		super.onPause();
	}

	@Override
	protected void onResume() {
		pinManager.open();
		super.onResume();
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
	 * showPinList raises the purchase count, so the dialog appears when the count is a multiple of
	 * three (3, 6, …) and no rating is recorded. A count of 0 also qualifies; otherwise the screen
	 * goes back.
	 */
	private void showRateDialogOrExit() {
		
		if(appUtils.getPurchaseSuccessCount()%3 == 0 && !appUtils.isBazarCommented()) {
			Dialog sendAsk = new Dialog(PinResultActivity.this);
			sendAsk.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			sendAsk.requestWindowFeature(Window.FEATURE_NO_TITLE);
			sendAsk.setContentView(R.layout.dialog_ask_sendtiket);
			
			((TextView) sendAsk.findViewById(R.id.tvDialogText)).setText(PersianText.reshape(getString(R.string.rate_us_in_bazar)));
			
			((TextView) sendAsk.findViewById(R.id.titleDialog)).setText(PersianText.reshape("نظر در بازار"));
			sendAsk.findViewById(R.id.btnDismiss).setOnClickListener(new DismissResultListener(this, sendAsk));
			
			final TextView yesButton = (TextView) sendAsk.findViewById(R.id.btnYesSend);
			final TextView noButton = (TextView) sendAsk.findViewById(R.id.btnNoSend);
			
			noButton.setText(PersianText.reshape("الان نه"));
			yesButton.setText(PersianText.reshape("نظر در بازار"));
			
			noButton.setOnClickListener(new DismissResultRefreshListener(this, sendAsk));
			yesButton.setOnClickListener(new RateAppListener(this, sendAsk));
			
			appUtils.applyFont(sendAsk.findViewById(android.R.id.content));
			sendAsk.show();
			
		}else{
			returnToMain();
		}
		
	}
	
	public void goBack(View view) {
		showRateDialogOrExit();
	}

	@Override
	public void onBackPressed() {
		showRateDialogOrExit();
	}
	
	/**
	 * When the launching intent has the marker extra, the main screen is started before this one
	 * finishes.
	 */
	final void returnToMain(){
		
		if(intent.hasExtra("JUST_A_POINTLESS_KEY")) { 
			startActivity(new Intent(this, MainActivitySharjapp.class));
			finish();
		} else {
			finish();
		}
	}
	
	/**
	 * ACTION_CALL dials directly rather than opening the dialer, and needs the CALL_PHONE
	 * permission.
	 */
	public void callNumber(String code) {
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + code));
		startActivity(callIntent);
	}

	@Override
	public void onServerResponse(JSONObject serverData) {
		try {
			appUtils.parseResponse(serverData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/*UI Generator*/
	private void showErrorPage(String orderTitle, String orderName, String orderPrice, String orderAmount, String userId, int tid) {
		
		Intent intent = new Intent(this, ErrorPage.class);
		intent.putExtra("error_title", orderTitle);
		intent.putExtra("error_msg", orderName);
		intent.putExtra("error_phone", orderPrice);
		intent.putExtra("error_price", orderAmount);
		intent.putExtra("error_tid", tid+"");
		if(this.intent.hasExtra("JUST_A_POINTLESS_KEY")) intent.putExtra("JUST_A_POINTLESS_KEY", true);
		
		startActivity(intent);
		finish();
	}
	
	/**
	 * Also raises the purchase count that showRateDialogOrExit checks.
	 */
	private void showPinList(List<String> pins, int operator, int price) {
		
		ActionSlideExpandableListView expList = (ActionSlideExpandableListView) findViewById(R.id.list);
		PinListAdapter adapter = new PinListAdapter(this, this, operator, price);
		adapter.setPins(pins);
		expList.setAdapter(adapter);
		appUtils.incrementPurchaseCount();
	}
	
	/*helpers*/
	final String buildOperatorTitle(int type, int price){
		String t = "";
		switch(type){
		case 1:
			t+=" ایرانسل ";
			break;
		case 2:
			t+=" همراه اول ";
			break;
		case 3:
			t+=" رایتل ";
			break;
		case 4:
			t+=" تالیا ";
			break;
		}
		return t+appUtils.formatPrice(price)+" تومانی ";
	}
	
	/**
	 * Updates the local order state before reporting it to the server.
	 */
	private void saveResult(int tid, int status, int method, String price, int count) {
		pinManager.updateState(tid, status);
		serverClient.postState(tid, method, price, count);
	}

}
