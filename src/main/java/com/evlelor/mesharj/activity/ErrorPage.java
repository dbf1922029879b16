/*
 * Shows a failed-transaction result taken from intent extras: a title, message, phone, price and
 * tracking id. The rows for a missing phone, price or tid are hidden, and each gets a placeholder
 * value. Back navigation opens MainActivitySharjapp when the intent carries the
 * "JUST_A_POINTLESS_KEY" extra, and otherwise just closes the screen.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.network.PrefsHelper;
import com.flurry.android.FlurryAgent;

public class ErrorPage extends Activity {

	private Intent pageIntent;
	PrefsHelper userSession;
	String errorTid;
	String errorTitle ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.errorpage_result);

		
		
		
		pageIntent = getIntent();
		if (pageIntent == null)
			finish();
		userSession = new PrefsHelper(this);
		errorTitle = pageIntent.getStringExtra("error_title");
		String errorMessage = pageIntent.getStringExtra("error_msg");
		String errorPhone = pageIntent.getStringExtra("error_phone");
		String errorPrice = pageIntent.getStringExtra("error_price");
		errorTid = pageIntent.getStringExtra("error_tid");
		Log.d("ERRORPAGE", "tid=> "+errorTid);

		// A null or empty phone hides its row and is shown as "0".
		if (errorPhone == null || TextUtils.isEmpty(errorPhone)) {
			findViewById(R.id.ll_wrapphone).setVisibility(View.GONE);
			errorPhone = "0";
		}

		// A missing price hides its row and becomes "0", so the parseInt below always receives a
		// value. A non-numeric price still throws NumberFormatException.
		if (errorPrice == null || TextUtils.isEmpty(errorPrice)) {
			findViewById(R.id.ll_wrapprice).setVisibility(View.GONE);
			errorPrice = "0";
		}
		
		
		// "-1" is treated the same as a missing tid, and the tracking-id row is hidden.
		if (errorTid == null || TextUtils.isEmpty(errorTid) || errorTid.equals("-1") ) {
			findViewById(R.id.ll_wrapShomarePeygiri).setVisibility(View.GONE);
			errorTid = "-1";
		}

		if (errorTitle != null && !TextUtils.isEmpty(errorTitle)) {
			((TextView) findViewById(R.id.tvTitle)).setText(errorTitle);
		}

		((TextView) findViewById(R.id.tvMessage)).setText(errorMessage);
		((TextView) findViewById(R.id.tvPhoneNumber)).setText(errorPhone);
		((TextView) findViewById(R.id.tvPrice)).setText(userSession
				.formatPrice(Integer.parseInt(errorPrice) / 10)
				+ " تومان ");
		
		((TextView) findViewById(R.id.tvShomarePeygiri1)).setText(errorTid);
		
		// The send-ticket listener receives the error message text; a null message is passed on as
		// is.
		findViewById(R.id.btnSendTicket).setOnClickListener(new SendTicketClickListener(this, errorMessage));
		userSession.applyFont(findViewById(android.R.id.content));

		
	}
	
	
	
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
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

	/**
	 * With the extra present, MainActivitySharjapp is started and this screen is closed. Without
	 * it, the screen only closes.
	 */
	public void goBack(View v) {
	
		if (pageIntent.hasExtra("JUST_A_POINTLESS_KEY")) {
			
			Intent intent = new Intent(this,
					MainActivitySharjapp.class);
			
			startActivity(intent);
			finish();
		}
		else finish();
			finish();
	}
	
	
	@Override
	public void onBackPressed() {
		
		
		// Mirrors goBack. Without the extra, the default back behaviour applies.
		if (pageIntent.hasExtra("JUST_A_POINTLESS_KEY")) {
			
			Intent intent = new Intent(ErrorPage.this,
					MainActivitySharjapp.class);
			
			startActivity(intent);
			finish();
			
		} else super.onBackPressed();
	
	
		
	}
	
	
	

}
