/*
 * Shows the user's credit history. On create it requests the credit report when a network is
 * connected, and otherwise it shows a five-second alert. The reply arrives in onServerResponse,
 * where a "creditreport" action's "records" array is turned into AmountRange items and bound to
 * the list through ReportAdapter. Error replies and JSON failures are only logged, so the list
 * stays empty.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.AmountRange;
import com.evlelor.mesharj.model.ServerResponse;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.devspark.appmsg.AppMsg;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditLogActivity extends Activity implements ServerCallback {
	Vibrator vibrator;
	
	PrefsHelper userSession;
	private ListView reportList;
	private SharjTaskLauncher serverClient;
	private ReportAdapter reportAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportcredit);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		serverClient = new SharjTaskLauncher(this);
		serverClient.setCallback(this);

		userSession = new PrefsHelper(this);

		reportList = (ListView) findViewById(R.id.listView_credit);
		
		// The adapter is created before the request is sent, so showReport can fill it whenever
		// the reply arrives.
		reportAdapter = new ReportAdapter(this, this);
		
		if(!userSession.isNetworkConnected()) {
			AppMsg msg = AppMsg.makeText(this, R.string.no_internet_connection_error, AppMsg.STYLE_ALERT);
			msg.setDuration(5000);
			msg.show();
		} else {
			serverClient.loadCreditReport();
			userSession.applyFont(findViewById(android.R.id.content));
		}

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

	@Override
	public void onServerResponse(JSONObject response) {
		String action;
		try {
			ServerResponse sr = userSession.parseResponse(response);

			// The action is compared case-insensitively, and actions other than "creditreport" are
			// ignored.
			action = sr.getAction();

			if (sr.isError()) {
				Log.i("", "OnServer has error");
			} else {

				if (action.equalsIgnoreCase("creditreport")) {
					showReport(sr);
				} 
				

			}
		} catch (JSONException e) {
			Log.i("", "OnServer ex " + e.getMessage());
		}

	}

	public void goBack(View v) {

		vibrator.vibrate(20);
		finish();

	}

	/**
	 * Each record must have int "crd" and "dbt" and string "tim" and "dsc". One missing key
	 * throws, which skips the whole list, and the caller logs it. An empty array binds an empty
	 * list.
	 */
	private void showReport(ServerResponse sr) throws JSONException {
		List<AmountRange> reports = new ArrayList<AmountRange>();
		JSONArray arr = sr.getJson().getJSONArray("records");

		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			AmountRange report = new AmountRange();
			report.setCredit(obj.getInt("crd"));
			report.setDebit(obj.getInt("dbt"));
			report.setTime(obj.getString("tim"));
			report.setDescription(obj.getString("dsc"));
			reports.add(report);
		}
		
		// Items are set on the adapter before it is attached to the ListView.
		reportAdapter.setItems(reports);
		
		reportList.setAdapter(reportAdapter);

	}

}
