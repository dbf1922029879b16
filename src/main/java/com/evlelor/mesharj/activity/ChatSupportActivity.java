/*
 * Shows a support conversation named by the pid extra and lets the user add replies. onCreate
 * attaches the adapter to the empty messages list, passes the pid to ChatSendClickListener, and
 * asks the server for the conversation. Replies arrive in onServerResponse. A getconversation
 * reply replaces the list with the server records. An addresponse reply appends replyText locally,
 * clears the input, and scrolls to the end through a posted ScrollToBottomRunnable.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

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

public class ChatSupportActivity extends Activity implements ServerCallback {
	Vibrator vibrator;
	/**
	 * These static fields are overwritten in each new instance's onCreate, so they hold the values
	 * of the most recently created one.
	 */
	static DisplayMetrics displayMetrics;
	static PrefsHelper userSession;
	ListView messageList;
	ChatSupportAdapter chatAdapter;
	EditText replyInput;
	ImageView sendButton;
	/**
	 * The reply body that is appended to the list when an addresponse reply confirms it.
	 */
	String replyText;
	String uid;
	SharjTaskLauncher requestSender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_support);
		userSession = new PrefsHelper(this);
		requestSender = new SharjTaskLauncher(this);
		requestSender.setCallback(this);
		displayMetrics = getResources().getDisplayMetrics();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		final Intent intent = getIntent();
		final String pid = intent
				.getStringExtra("com.evlelor.mesharj.pid");
		uid = intent.getStringExtra("com.evlelor.mesharj.uid");
		chatAdapter = new ChatSupportAdapter(this);
		messageList = (ListView) findViewById(R.id.listView_support);
		// Field initializers have already run, so this attaches the empty list created at the
		// messages declaration.
		chatAdapter.setItems(messages);
		messageList.setAdapter(chatAdapter);
		replyInput = (EditText) findViewById(R.id.etReply);

		sendButton = ((ImageView) findViewById(R.id.btnSend));
		sendButton.setOnClickListener(new ChatSendClickListener(this, pid ));
		requestSender.loadConversation(pid);
		userSession.applyFont(findViewById(android.R.id.content));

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
		vibrator.vibrate(20);
		finish();
	}

	/**
	 * Empty until the first conversation loads, so a reply sent before that is still shown.
	 */
	private List<ChatMessage> messages = new ArrayList<ChatMessage>();

	@Override
	public void onServerResponse(JSONObject jsonObject) {
		try {
			// Enabled again on every reply, including error and unparsable ones, because this runs
			// before parsing.
			sendButton.setEnabled(true);
			ServerResponse r = userSession.parseResponse(jsonObject);
			String action = r.getAction();
			if (r.isError()) {
				Log.i("", "OnServer has error");
			} else if (action.equalsIgnoreCase("getconversation")) {
				loadConversation(r);
			} else if (action.equalsIgnoreCase("addresponse")) {
				// The reply was accepted; append it locally
				ChatMessage cm = new ChatMessage();
				cm.setDate(userSession.getCurrentDateTime());
				// replyText holds the text that was sent, and is stored as the message body here.
				cm.setText(replyText);
				// The username is parsed as an int and used as the local message's sender type.
				cm.setSenderType(Integer.parseInt(userSession.getUsername()));
				messages.add(cm);
				replyInput.setText("");
				chatAdapter.notifyDataSetChanged();
				scrollToBottom();
				AppMsg.makeText(ChatSupportActivity.this,
						R.string.support_msg_sent, AppMsg.STYLE_CONFIRM).show();
			}
		} catch (JSONException e) {
			Log.i("", "OnServer ex " + e.getMessage());
		}
	}

	private void loadConversation(ServerResponse r) throws JSONException {
		// A new list replaces the field, so the adapter is given it again below rather than
		// notified.
		messages = new ArrayList<ChatMessage>();
		JSONArray records = r.getJson().getJSONArray("records");
		for (int i = 0; i < records.length(); i++) {
			JSONObject rec = records.getJSONObject(i);
			ChatMessage cm = new ChatMessage();
			cm.setSenderType(rec.getInt("snd"));
			cm.setDate(rec.getString("dtm"));
			cm.setText(rec.getString("txt"));
			messages.add(cm);
		}
		chatAdapter.setItems(messages);
		// Setting the adapter again makes the list view rebuild its rows from the new list.
		messageList.setAdapter(chatAdapter);
	}

	private void scrollToBottom() {
		// Posted to the list's message queue, so the scroll runs after this callback returns and
		// not inside it.
		messageList.post(new ScrollToBottomRunnable(this));
	}
}
