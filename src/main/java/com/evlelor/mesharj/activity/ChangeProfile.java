/*
 * Lets the user change their email or password. onCreate fills in the stored email and hands the
 * input fields to ChangeProfileClickListener. The activity is registered as the launcher's
 * callback, so replies to requests made through it arrive in onServerResponse. A success reply
 * stores enteredEmail and closes the screen; an error reply or a malformed one shows an alert and
 * leaves the screen open.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.ServerResponse;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.devspark.appmsg.AppMsg;
import com.flurry.android.FlurryAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the email or password; enteredEmail must hold the new value before the request is sent,
 * since the success branches store it.
 */
public class ChangeProfile extends Activity implements ServerCallback {
	private Vibrator vibrator;
	PrefsHelper userSession;
	SharjTaskLauncher requestSender;
	/**
	 * Not assigned in this class, so it stays null unless code in the same package sets it.
	 */
	String enteredEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_profile);
		userSession = new PrefsHelper(this);
		requestSender = new SharjTaskLauncher(this);
		requestSender.setCallback(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		TextView etEmail = (TextView) findViewById(R.id.etEmailChangeProfile);
		TextView etOldPassSignOut = (TextView) findViewById(R.id.etOldPassSignOut);
		TextView etPass1SignOut = (TextView) findViewById(R.id.etPass1SignOut);
		TextView etPass2SignOut = (TextView) findViewById(R.id.etPass2SignOut);

		TextView btnLetsGoChange = (TextView) findViewById(R.id.btnLetsGoChange);
		// The email field starts with the stored email.
		etEmail.setText(userSession.getEmail());

		btnLetsGoChange
				.setOnClickListener(new ChangeProfileClickListener(this, etOldPassSignOut, etPass1SignOut, etPass2SignOut,
								etEmail));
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

	@Override
	public void onServerResponse(JSONObject jsonObject) {
		Log.i("", "OnServer");
		try {
			ServerResponse r = userSession.parseResponse(jsonObject);
			// An error reply shows error_check_input for 5 seconds and keeps the screen open.
			if (r.isError()) {
				Log.i("", "OnServer has error");
				AppMsg appmsg = AppMsg.makeText(ChangeProfile.this, R.string.error_check_input,
						AppMsg.STYLE_ALERT);
				appmsg.setDuration(5000);
				appmsg.show();
			} else if (r.getAction().equalsIgnoreCase("changeemail")) {
				userSession.setEmail(enteredEmail);
				finish();
			} else if (r.getAction().equalsIgnoreCase("changepassword")) {
				// The password branch also writes enteredEmail into the stored email, the same as
				// the email branch.
				userSession.setEmail(enteredEmail);
				finish();
			}
		} catch (JSONException e) {
			Log.i("", "OnServer ex " + e.getMessage());
			// A parse failure shows a fixed Persian alert for 5 seconds instead of a string
			// resource.
			AppMsg appmsg = AppMsg.makeText(ChangeProfile.this, "خطا در انجام عملیات",
					AppMsg.STYLE_ALERT);
			appmsg.setDuration(5000);
			appmsg.show();
		}
	}
}
