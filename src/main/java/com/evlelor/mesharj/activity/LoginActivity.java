/*
 * Runs the login, sign-up and forgotten-password screens. onCreate attaches a listener object to
 * each button and creates a SharjTaskLauncher with this activity as its callback, so every server
 * reply arrives in onServerResponse. There PrefsHelper parses the JSON; an error shows an alert,
 * while a successful login or sign-up stores the user data, subscribes push channels, updates the
 * Parse installation and closes the screen. A successful login also reloads bank ids and, for a
 * newly registered user, opens SetNewPasswordActivity with the recovery token.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.ServerResponse;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.devspark.appmsg.AppMsg;
import com.flurry.android.FlurryAgent;
import com.parse.ParseInstallation;
import com.parse.PushService;
import com.tracking.user.UserTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login and sign-up screen; server replies arrive through onServerResponse because this activity
 * registers itself as the SharjTaskLauncher callback.
 */
public class LoginActivity extends Activity implements ServerCallback {
    String pendingText;
    PrefsHelper userPrefs;
    SharjTaskLauncher authHelper;
    /**
     * Read only after a successful sign-up, where it is stored as the master id.
     */
    String savedPassword;
    boolean isSignedOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.userPrefs = new PrefsHelper(this);

        if (this.isSignedOut) {
            findViewById(R.id.llWrapetCodeFriendSingOut).setVisibility(View.GONE);
            findViewById(R.id.rl_master_wrap).setVisibility(View.GONE);
        }

        this.authHelper = new SharjTaskLauncher(this);
        // Without this call, replies from the launcher would not reach onServerResponse.
        this.authHelper.setCallback(this);
        final TextView hideLogin = (TextView) findViewById(R.id.hideLogin);
        final TextView btnLogin = (TextView) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new LoginClickListener(this));
        hideLogin.setOnClickListener(new HideLoginClickListener(this));
        final TextView hideSignOut = (TextView) findViewById(R.id.hideSignOut);
        final TextView btnSignUp = (TextView) findViewById(R.id.btnSignUp);
        findViewById(R.id.tvPasswordLogin).setOnClickListener(new PasswordLoginClickListener(this));
        btnSignUp.setOnClickListener(new SignUpClickListener(this));
        hideSignOut.setOnClickListener(new HideSignUpClickListener(this));
        // Runs after all views are looked up and covers the whole content view, so every text view
        // in the layout gets the font.
        userPrefs.applyFont(findViewById(android.R.id.content));

        Intent intent = getIntent();
        // A true "signup" extra hides the first scroll view and shows the second, so the screen
        // opens on its sign-up form.
        if (intent.getBooleanExtra("signup", false)) {
            (findViewById(R.id.scrollView1)).setVisibility(View.GONE);
            (findViewById(R.id.scrollView2)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onPageView();
        FlurryAgent.logEvent(getClass().getSimpleName(), true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        FlurryAgent.endTimedEvent(getClass().getSimpleName());
    }

    public void btnForgetPass(View view) {
        final Dialog dialog = new Dialog(this);
        // this line is for the transparent background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before setContentView adds the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_forget_password);


        final Button forgetBtn = (Button) dialog.findViewById(R.id.btnForgetPass);
        // The listener receives the dialog so it can dismiss it after the request.
        forgetBtn.setOnClickListener(new ForgetPasswordClickListener(this, dialog));

        final ImageView btnDismiss = (ImageView) dialog.findViewById(R.id.btnDismiss);
        btnDismiss.setOnClickListener(new DismissDialogClickListener2(this, dialog));

        // Applied after setContentView, since before that the dialog has no content view to style.
        userPrefs.applyFont(dialog.findViewById(android.R.id.content));
        dialog.show();
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onServerResponse(JSONObject json) {
        ServerResponse response;
        try {
            // A malformed reply throws JSONException here, and the catch at the end drops the
            // whole reply.
            response = this.userPrefs.parseResponse(json);
            String action = response.getAction();

            // Only "login" and "signup" errors show a five-second alert; errors of any other
            // action are ignored without a message.
            if (response.isError()) {
                if (action.equals("login")) {
                    AppMsg msg = AppMsg.makeText(this, response.getMessage(), AppMsg.STYLE_ALERT);
                    msg.setDuration(5000);
                    msg.show();
                } else if (action.equals("signup")) {
                    AppMsg msg = AppMsg.makeText(this, response.getMessage(), AppMsg.STYLE_ALERT);
                    msg.setDuration(5000);
                    msg.show();
                }
            } else if (action.equalsIgnoreCase("login")) {
                JSONObject userData = response.getJson();
                String userId = userData.getString("usrid").trim();
                // Subscribe the device and the user
                PushService.unsubscribe(this, "uid-" + "6");
                PushService.subscribe(this, "uid-" + userId, WebViewActivity.class);
                PushService.subscribe(this, "phone-" + userPrefs.getPhoneNumber(), WebViewActivity.class);
                // Log identifiable user
                FlurryAgent.setUserId(userId);
                // Save user data
                this.userPrefs.setUsername(userId);
                this.userPrefs.setMasterId(userData.getString("mstr").trim());
                // If the marketing id is greater than 1000 save marketingId too
                String marketId = userData.getString("mkt").trim();
                // Only ids above 1000 are kept: "1001" is saved, while "1000" or "250" leave the
                // stored market id as it was.
                if (Integer.parseInt(marketId) > 1000)
                    this.userPrefs.setMarketId(marketId);
                this.userPrefs.setEmail(userData.getString("eml").trim());
                // The tracker reads the values back from the preferences that were just written.
                UserTracker.setUserName(this.userPrefs.getUsername());
                UserTracker.setUserEmail(this.userPrefs.getEmail());
                // Update bank ids
                this.authHelper.loadBanks();
                // If the user was newly registered
                if (userData.getBoolean("newuser")) {
                    // recovery token
                    String token = userData.getString("token");
                    // start new activity
                    Intent intent = new Intent(this, SetNewPasswordActivity.class);
                    // SetNewPasswordActivity is expected to read the recovery token under this
                    // extra key.
                    intent.putExtra("com.evlelor.mesharjpass.token", token);
                    startActivity(intent);
                }
                // Save phone and user id to Parse Installation for push notifications
                try {
                    // Save user id to installation
                    final ParseInstallation installation = ParseInstallation
                            .getCurrentInstallation();
                    installation.put("userId", userId);
                    installation.put("phoneNumber", userPrefs.getPhoneNumber());
                    // saveEventually queues the save for when the network allows; catching
                    // IllegalArgumentException lets finish run even if the installation update
                    // fails.
                    installation.saveEventually();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Only this screen closes; a SetNewPasswordActivity started above stays on top.
                finish();

            } else if (action.equalsIgnoreCase("signup")) {
                JSONObject userData = response.getJson();
                String userId = userData.getString("usrid").trim();
                this.userPrefs.setUsername(userId);
                // After sign-up the master id comes from the locally saved password, not from the
                // server reply as in the login path.
                this.userPrefs.setMasterId(this.savedPassword);
                FlurryAgent.setUserId(userId);
                // Subscribe the device and the user
                PushService.unsubscribe(this, "uid-" + "6");
                PushService.subscribe(this, "uid-" + userId, WebViewActivity.class);
                PushService.subscribe(this, "phone-" + this.userPrefs.getPhoneNumber(), WebViewActivity.class);
                // Unlike login, sign-up also subscribes a channel keyed by the device id.
                PushService.subscribe(this, "imei-" + this.userPrefs.getDeviceId(), WebViewActivity.class);
                UserTracker.setUserName(this.userPrefs.getUsername());
                // The email comes from the stored preferences, since this branch does not read one
                // from the reply.
                UserTracker.setUserEmail(this.userPrefs.getEmail());
                // Save phone and user id to Parse Installation for push notifications
                try {
                    // Save user id to installation
                    final ParseInstallation installation = ParseInstallation
                            .getCurrentInstallation();
                    installation.put("userId", userId);
                    installation.put("phoneNumber", this.userPrefs.getPhoneNumber());
                    installation.saveEventually();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                finish();
            }
        } catch (JSONException e) {
            // Any JSON failure ends the handling quietly, with no message to the user and the
            // activity left open.
            e.printStackTrace();
        }
    }
}
