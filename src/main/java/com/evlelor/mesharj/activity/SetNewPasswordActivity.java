/*
 * Screen for setting a new password with a token passed in the launching intent. onCreate fills
 * three text views from stored preferences and hands the token and stored username to
 * SetNewPasswordClickListener on the submit button. The launcher's reply comes back to
 * onServerResponse, which closes the screen on success or shows a five-second alert on error.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.model.ServerResponse;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.devspark.appmsg.AppMsg;
import com.flurry.android.FlurryAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNewPasswordActivity extends Activity implements ServerCallback {

    private PrefsHelper session;
    SharjTaskLauncher profileService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcom_layout);
        Intent intent = getIntent();
        // finish() does not return from onCreate; the rest still runs, and in this case the token
        // read below is null.
        if (!intent.hasExtra("com.evlelor.mesharjpass.token")) finish();
        session = new PrefsHelper(this);
        profileService = new SharjTaskLauncher(this);
        // Registered before the submit listener can send anything, so the reply reaches
        // onServerResponse.
        profileService.setCallback(this);
        TextView usernames = (TextView) findViewById(R.id.textView1);
        TextView email = (TextView) findViewById(R.id.textView3);
        TextView phone = (TextView) findViewById(R.id.textView5);
        Button submit = (Button) findViewById(R.id.btnTaeed);
        String username = session.getUsername();
        String token = intent.getStringExtra("com.evlelor.mesharjpass.token");
        usernames.setText(session.getUsername());
        // The email field is given the username, the same value as the first field.
        email.setText(username);
        phone.setText(session.getPhoneNumber());
        submit.setOnClickListener(new SetNewPasswordClickListener(this, token, username));
        session.applyFont(findViewById(android.R.id.content));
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

    @Override
    public void onServerResponse(JSONObject response) {
        try {
            ServerResponse serverResponse = session.parseResponse(response);
            if (serverResponse.isError()) {
                AppMsg appMsg = AppMsg.makeText(this, "در انجام فرآیند خطایی رخ داده است، لطفاً دوباره تلاش کنید", AppMsg.STYLE_ALERT);
                appMsg.setDuration(5000);
                appMsg.show();
            } else {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
