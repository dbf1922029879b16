/*
 * Shows the user's support tickets fetched from the server and lets registered users add or
 * refresh them. Registration is judged from the numeric username: ids above 200 count as
 * registered, while lower ids see a sign-up button and a not-available notice. Loading is
 * asynchronous: onResume or the refresh button asks SharjTaskLauncher for topics, and replies
 * return through onServerResponse, which this activity registers as the callback. Parsed records
 * become ChatMessage rows handed to SupportListAdapter.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.ChatMessage;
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

public class SupportActivity extends Activity implements OnClickListener, ServerCallback {

	Vibrator vibrator;
	/**
	 * Static, so every instance and any code in the package reads the helper set by the most
	 * recent onCreate.
	 */
	static PrefsHelper appSettings;
	private ImageView addTicketButton, refreshButton, addTicketFirstButton;

	private SupportListAdapter supportAdapter;

	private SharjTaskLauncher serverApi;

	private ListView ticketList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		appSettings = new PrefsHelper(this);
		appSettings.setSupportTopicOpen(false);

		serverApi = new SharjTaskLauncher(this);
		// Registering this activity as the callback routes every server reply to onServerResponse.
		serverApi.setCallback(this);

		// get vibrate service
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// show user info or sign-up button in top bar
		updateTopBarForUser(appSettings.getUsername());

		ticketList = (ListView) findViewById(R.id.listView_support);
		addTicketButton = (ImageView) findViewById(R.id.btadd);
		refreshButton = (ImageView) findViewById(R.id.btRefresh);
		addTicketFirstButton = (ImageView) this.findViewById(R.id.btn_addticketfirst);

		// setup listener
		addTicketFirstButton.setOnClickListener(this);
		addTicketButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		// setup adapter
		supportAdapter = new SupportListAdapter(this);
		ticketList.setOnItemClickListener(new SupportItemClickListener(this));

		appSettings.applyFont(findViewById(android.R.id.content));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Repeated on each resume so changes made while away, such as after LoginActivity, appear
		// when the user returns.
		updateTopBarForUser(appSettings.getUsername());
		// check internet connection
		if (!appSettings.isNetworkConnected()) {
			// The alert lasts 5000 ms and is only a warning; the branch below decides whether
			// tickets load.
			AppMsg msg = AppMsg.makeText(SupportActivity.this, R.string.no_internet_connection_error, AppMsg.STYLE_ALERT);
			msg.setDuration(5000);
			msg.show();
		}

		// if the user not registered then show text
		int userId = Integer.parseInt(appSettings.getUsername());
		TextView tvFeatureNotAvailable = (TextView) findViewById(R.id.tvFeatureNotAvailable);
		// Both conditions are needed to load, e.g. user 305 online loads topics and enables
		// refresh and add, while user 305 offline or user 150 gets the not-available text and both
		// buttons disabled.
		if (userId > 200 && appSettings.isNetworkConnected()) {
			serverApi.loadTopics();
			ticketList.setVisibility(View.VISIBLE);
			tvFeatureNotAvailable.setVisibility(View.GONE);
			refreshButton.setEnabled(true);
			addTicketButton.setEnabled(true);
		} else {
			ticketList.setVisibility(View.GONE);
			tvFeatureNotAvailable.setVisibility(View.VISIBLE);
			refreshButton.setEnabled(false);
			addTicketButton.setEnabled(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// start flurry session
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryAgent.logEvent(this.getClass().getSimpleName(), true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// stop flurry session
		FlurryAgent.onEndSession(this);
		FlurryAgent.endTimedEvent(this.getClass().getSimpleName());
	}

	public void openAddTicket() {
		Intent i = new Intent(this, AddTicket.class);
		startActivity(i);
	}

	public void btn_singTop(View view) {
		vibrator.vibrate(20);
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
	}

	public void goBack(View view) {
		vibrator.vibrate(20);
		finish();
	}

	public void goToProfile(View view) {
		vibrator.vibrate(20);
		Intent i = new Intent(this, ProfileActivity.class);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		// The top add button and the empty-list add button both open AddTicket; refresh requests
		// the topics again, and the reply arrives in onServerResponse.
		switch (v.getId()) {
		case R.id.btadd:
			openAddTicket();
			break;
		case R.id.btRefresh:
			serverApi.loadTopics();
			break;
		case R.id.btn_addticketfirst:
			openAddTicket();
			break;
		default:
			break;
		}
	}

	@Override
	public void onServerResponse(JSONObject json) {
		// parse server response
		try {
			// A JSONException from parsing here or from showTicketRecords is only logged, and the
			// list keeps its current rows.
			ServerResponse response = appSettings.parseResponse(json);

			// On an error reply the rows stay as they are; only the add-first button is set from
			// the current row count, e.g. zero rows show it.
			if (response.isError()) {
				Log.i("", "OnServer has error");
				if (ticketList.getCount() < 1) {
					addTicketFirstButton.setVisibility(View.VISIBLE);
				} else {
					addTicketFirstButton.setVisibility(View.GONE);
				}
			} else if (response.getAction().equalsIgnoreCase("gettopic")) {

				// Only the gettopic action, matched ignoring case, updates the list; replies with
				// any other action are ignored.
				showTicketRecords(response);

			}
		} catch (JSONException jex) {
			Log.i("", "OnServer ex " + jex.getMessage());
		}
	}

	/**
	 * This method control top bar view mode for top center and right
	 * 
	 * @param username
	 *            The username of user
	 */
	private void updateTopBarForUser(String username) {
		// The username is read as an integer: 200 or below, e.g. "150", hides the user info and
		// shows the sign-up button, while 201 and above show the id and the formatted remaining
		// credit.
		int userId = Integer.parseInt(username);
		if (userId < 201) {
			findViewById(R.id.llWrapTVtop).setVisibility(View.GONE);
			findViewById(R.id.btnSabtenam).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.llWrapTVtop).setVisibility(View.VISIBLE);
			findViewById(R.id.btnSabtenam).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tvUserId)).setText(username);
			((TextView) findViewById(R.id.tvTotalCredit)).setText(appSettings
					.formatPrice(appSettings.getCreditRemain()));
		}
	}

	/**
	 * This method parse and show ticket records
	 * 
	 * @param response
	 *            The response object to parsing
	 * @throws JSONException
	 *             Throws if have a error on json parsing
	 */
	private void showTicketRecords(ServerResponse response)
			throws JSONException {
		// Rows go into a new list that reaches the adapter only after every record parses, so a
		// record missing any of stt, id, rcv, lac or ttl throws before the shown list changes.
		List list = new ArrayList();
		JSONObject json = response.getJson();

		JSONArray jArray = json.getJSONArray("records");
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject entry = jArray.getJSONObject(i);
			ChatMessage e = new ChatMessage();
			e.setStatus(entry.getInt("stt"));
			e.setPid(entry.getInt("id"));
			e.setUid(entry.getInt("rcv"));
			e.setDate(entry.getString("lac"));
			e.setTitle(entry.getString("ttl"));
			list.add(e);
		}
		supportAdapter.setItems(list);
		// Reassigning the adapter makes the ListView rebuild; an empty records array gives zero
		// rows and shows the add-first button.
		ticketList.setAdapter(supportAdapter);

		if (ticketList.getCount() < 1) {
			addTicketFirstButton.setVisibility(View.VISIBLE);
		} else {
			addTicketFirstButton.setVisibility(View.GONE);
		}
	}

}
