/*
 * Account screen that shows stored account and credit figures and sends the user on to report
 * screens, login, or a sign-up notice. onCreate binds the text views, makes this activity the
 * click listener for six buttons, and fills the views from preferences through
 * refreshAccountViews. onResume registers this activity as the launcher's callback and, if the
 * user id is above 200 and a connection exists, requests user info and balance. onServerResponse
 * redraws from preferences after any reply that is not an error. onClick treats an id above 200 as
 * a signed-up account: profile change, credit and points reports need one, while the bill and
 * purchase reports open for anyone.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.model.ServerResponse;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.devspark.appmsg.AppMsg;
import com.flurry.android.FlurryAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends Activity implements View.OnClickListener, ServerCallback {

    private PrefsHelper session;
    private SharjTaskLauncher profileService;
    /**
     * Bound once in bindTextViews; refreshAccountViews rewrites every one of them.
     */
    private TextView pointsText, accountNameText, accountInfoText, creditText, balanceText, bonusText,
            pinCountText, walletText, debtText;
    private TextView logOutButton;
    private int userId;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        session = new PrefsHelper(this);
        profileService = new SharjTaskLauncher(this);
        // parseInt throws if the stored username is not numeric, which stops the screen from
        // starting.
        userId = Integer.parseInt(session.getUsername());
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Must run before refreshAccountViews, which writes to these fields; logOutButton is also
        // looked up before that call for the same reason.
        bindTextViews();
        logOutButton = (TextView) findViewById(R.id.btnLogOut);
        TextView purchaseLog = (TextView) findViewById(R.id.btnPurchaseReport);
        TextView changeProfileButton = (TextView) findViewById(R.id.btnChangeInfo);
        TextView creditLog = (TextView) findViewById(R.id.btnCreditReport);
        TextView pointsLog = (TextView) findViewById(R.id.btnPointsReport);
        TextView billLog = (TextView) findViewById(R.id.btnBillReport);
        changeProfileButton.setOnClickListener(this);
        logOutButton.setOnClickListener(this);
        purchaseLog.setOnClickListener(this);
        creditLog.setOnClickListener(this);
        pointsLog.setOnClickListener(this);
        billLog.setOnClickListener(this);
        refreshAccountViews();
        session.applyFont(findViewById(android.R.id.content));
    }

    @Override
    protected void onResume() {
        // The callback is set again on each resume, before any request, so replies reach this
        // instance.
        profileService.setCallback(this);
        userId = Integer.parseInt(session.getUsername());
        // Both requests go out only for an id above 200 while connected; each reply runs
        // onServerResponse, so the views can redraw twice.
        if (userId > 200) {
            if (session.isNetworkConnected()) {
                profileService.requestUserInfo();
                profileService.loadBalance();
            } else {
                // Offline, only the button label changes, and the other views keep their earlier
                // values.
                logOutButton.setText(PersianText.reshape("خروج از حساب"));
            }
        }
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
        // A 20 ms vibration plays before the screen closes.
        vibrator.vibrate(20);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogOut:
                if (userId > 200) {
                    // Setting userId to 6, below 200, makes refreshAccountViews show the sign-in
                    // label and the not-signed-up text. A second tap on this button then opens
                    // LoginActivity instead.
                    session.clearAll();
                    userId = 6;
                    refreshAccountViews();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.btnChangeInfo:
                if (userId > 200) {
                    openChangeProfile();
                } else {
                    showSignupRequired();
                }
                break;
            case R.id.btnBillReport:
                openBillLog();
                break;
            case R.id.btnPurchaseReport:
                openPurchaseLog();
                break;
            case R.id.btnCreditReport:
                if (userId > 200) {
                    openCreditLog();
                } else {
                    showSignupRequired();
                }
                break;
            case R.id.btnPointsReport:
                if (userId > 200) {
                    openPointDetails();
                } else {
                    showSignupRequired();
                }
                break;
        }

    }

    /**
     * Only the error flag is read. On success the views are redrawn from preferences; a
     * JSONException leaves them as they were.
     */
    @Override
    public void onServerResponse(JSONObject response) {
        try {
            ServerResponse serverResponse = session.parseResponse(response);
            if (!serverResponse.isError()) {
                refreshAccountViews();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openChangeProfile() {
        startActivity(new Intent(this, ChangeProfile.class));
    }

    private void openBillLog() {
        startActivity(new Intent(this, BillLogActivity.class));
    }

    private void openCreditLog() {
        startActivity(new Intent(this, CreditLogActivity.class));
    }

    private void openPointDetails() {
        startActivity(new Intent(this, PointDetailsActivity.class));
    }

    private void openPurchaseLog() {
        Intent openLog = new Intent(this, PurchaseLogActivity.class);
        startActivity(openLog);
    }

    private void refreshAccountViews() {
        // Ids below 200 get the sign-in label, and 200 and up get the log-out label.
        if (userId < 200) logOutButton.setText(PersianText.reshape("ورود به حساب"));
        else logOutButton.setText(PersianText.reshape("خروج از حساب"));

        String unSignUp = PersianText.reshape("ثبت نام نشده");
        // The points view shows the numeric id, so 345 shows "345", or the fixed not-signed-up
        // text below 200.
        pointsText.setText(userId < 200 ? unSignUp : userId + "");
        accountNameText.setText(session.getUsername());
        accountInfoText.setText(session.getPhoneNumber());
        creditText.setText(session.formatPrice(session.getCreditRemain()));
        balanceText.setText(session.formatPrice(session.getTotalCredit()));
        // The pin amount is price-formatted, and the auto amount follows it unformatted in
        // parentheses.
        pinCountText.setText(session.formatPrice(session.getPinAmount()) +
                "(" + session.getAutoAmount() + ")");
        bonusText.setText(session.formatPrice(session.getPointsRemaining()));
        walletText.setText(session.formatPrice(session.getCreditIncreaseAmount()));
        debtText.setText(session.formatPrice(session.getTotalConsumedCredit()));
    }

    private void bindTextViews() {
        pointsText = (TextView) findViewById(R.id.textView1);
        accountNameText = (TextView) findViewById(R.id.textView3);
        accountInfoText = (TextView) findViewById(R.id.textView5);
        creditText = (TextView) findViewById(R.id.textView9);
        balanceText = (TextView) findViewById(R.id.textView11);
        pinCountText = (TextView) findViewById(R.id.textView13);
        walletText = (TextView) findViewById(R.id.textView17);
        debtText = (TextView) findViewById(R.id.textView19);
        bonusText = (TextView) findViewById(R.id.textView21);
    }

    private void showSignupRequired() {
        // The alert shows for 1000 ms, centred on screen.
        AppMsg appMsg = AppMsg.makeText(this, R.string.signup_to_use_this_service, AppMsg.STYLE_ALERT);
        appMsg.setDuration(1000);
        appMsg.setLayoutGravity(Gravity.CENTER);
        appMsg.show();
    }
}
