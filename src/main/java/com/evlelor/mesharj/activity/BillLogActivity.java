/*
 * Lists bill records under two tabs. Tab 1 reads orders from the local OrderDao, and tab 2 asks
 * the server for history, whose reply comes back through onServerResponse. onResume opens the
 * store, registers the activity as the launcher's callback and redraws the current tab, and
 * onPause closes the store. A billreport reply becomes BillLogItem entries, shown through the same
 * showBills path as the local tab, and each bill is marked state 1 in the local store as it is
 * read.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.BillLogItem;
import com.evlelor.mesharj.model.ServerResponse;
import com.evlelor.mesharj.logic.OrderDao;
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

public class BillLogActivity extends Activity implements ServerCallback {
	private BillLogAdapter billAdapter;
	private OrderDao localStore;
	private ListView logList;
	PrefsHelper userSession;
	private SharjTaskLauncher requestSender;
	/**
	 * Current tab, 1 or 2; showTab and onServerResponse both branch on it. onCreate sets it to 1,
	 * so the first onResume shows local orders.
	 */
	int tabType;
	/**
	 * True between onPause and onResume, and checked first by onServerResponse.
	 */
	private boolean paused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billlog);
		userSession = new PrefsHelper(this);
		requestSender = new SharjTaskLauncher(this);
		localStore = new OrderDao(this);

		tabType = 1;

		TextView t1 = (TextView) findViewById(R.id.tabReport1);
		TextView t2 = (TextView) findViewById(R.id.tabReport2);

		BillTabClickListener btc = new BillTabClickListener(this, t1, t2);
		t1.setOnClickListener(btc);
		t2.setOnClickListener(btc);

		logList = (ListView) findViewById(R.id.listView_log);

		// The adapter is built once; showBills swaps its items and attaches it again.
		billAdapter = new BillLogAdapter(this, this);

		logList.setOnItemClickListener(new BillLogItemClickListener(this));

		userSession.applyFont(findViewById(android.R.id.content));
	}

	@Override
	protected void onPause() {
		// The store is opened in onResume and closed here, so a reply that arrives while the
		// activity is paused is dropped; onResume asks for the current tab again.
		paused = true;
		localStore.close();
		super.onPause();
	}

	@Override
	protected void onResume() {
		localStore.open();
		paused = false;
		// Set again on every resume, so the reply to the loadHistory call made by showTab is
		// delivered to this instance.
		requestSender.setCallback(this);

		showTab(tabType);

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryAgent.logEvent(this.getClass().getSimpleName(), true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		FlurryAgent.endTimedEvent(this.getClass().getSimpleName());

	}

	public void goBack(View view) {
		finish();
	}

	@Override
	public void onServerResponse(JSONObject jsonObject) {
		// A reply that comes while paused, or after tab 1 was chosen, is dropped.
		if (paused || tabType != 2)
			return;
		try {
			ServerResponse r = userSession.parseResponse(jsonObject);
			String action = r.getAction();
			// An error reply only logs, so tab 2 stays empty because showTab already cleared the
			// adapter.
			if (r.isError()) {
				Log.i("", "OnServer has error");
			} else if (action.equalsIgnoreCase("billreport")) {
				List<BillLogItem> billItems = new ArrayList<BillLogItem>();
				// getJSONArray and the getters below throw on a missing key, and the catch then
				// logs without showing any list.
				JSONArray records = r.getJson().getJSONArray("records");
				for (int i = 0; i < records.length(); i++) {
					JSONObject rec = records.getJSONObject(i);
					BillLogItem bi = new BillLogItem();
					String bid = rec.getString("bid");
					bi.setBillId(bid);
					bi.setBillPayId(rec.getString("pid"));
					// Server records get fixed values: state 1 and charge type 4.
					bi.setState(1);
					bi.setTid(rec.getInt("tid"));
					bi.setDatetime(rec.getString("time"));
					bi.setPrice(rec.getInt("prc"));
					bi.setUuid("NOT_NEEDED");
					bi.setChtype(4);
					billItems.add(bi);
					// The store's updateStateByBill gets this bill id with state 1 for each
					// record, before the list is shown.
					localStore.updateStateByBill(bid, 1);
				}
				showBills(billItems);
				return;
			}
		} catch (JSONException e) {
			Log.i("", "OnServer ex " + e.getMessage());
		}

	}

	void showMessage(String message) {

		AppMsg appmsg = AppMsg.makeText(BillLogActivity.this, message,
				AppMsg.STYLE_ALERT);
		appmsg.setDuration(3000);
		appmsg.show();
	}

	// Tab 1 shows locally stored orders, tab 2 requests the history from the server
	void showTab(int type) {
		// Clearing the adapter first means tab 2 shows an empty list until the server reply
		// arrives.
		logList.setAdapter(null);
		List<BillLogItem> items;
		if (type == 1) {
			items = localStore.getOrders(true);
			showBills(items);
		} else if (type == 2) {
			requestSender.loadHistory();
		}

	}

	private void showBills(List<BillLogItem> billItems) {
		billAdapter.setItems(billItems);
		logList.setAdapter(billAdapter);

	}

}
