/*
 * Shows an about screen that dials a tapped phone number, opens two app-store pages, and carries
 * the slide menu and sign-out button used on the other screens. onCreate builds the PrefsHelper
 * first because both the BillMenu and the sign-out check read the username from it. onResume
 * repeats the check so a change of user made elsewhere shows on return. onStart and onStop bracket
 * a Flurry session and a timed event, and the back key goes to the menu.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.network.PrefsHelper;
import com.flurry.android.FlurryAgent;

/**
 * Contains information about this app
 */
public class AboutActivity extends Activity {

    /**
     * Set in onCreate; onResume reads it, which is safe because onResume always follows onCreate.
     */
    private PrefsHelper helper;
    BillMenu menu;

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, not only at creation.
        updateSignOutVisibility(helper.getUsername());
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session opened here is closed by onEndSession in onStop, and the timed event (true)
        // ends at endTimedEvent under the same simple class name, for example "AboutActivity".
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

    /**
     * The clicked view must be a TextView, since its text becomes the number in a "tel:" URI;
     * ACTION_DIAL only opens the dialer and does not place the call.
     */
    public void call(View view) {
        TextView tv = (TextView) view;
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv.getText())));

    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        helper = new PrefsHelper(this);
        menu = new BillMenu(this, helper.getUsername());
        // Clicks on the menu wrapper go to AboutClickListener, which is given this activity.
        findViewById(R.id.wrapmenu).setOnClickListener(new AboutClickListener(this));
        updateSignOutVisibility(helper.getUsername());
        // Applied to the root content view, so it runs after setContentView has inflated the
        // layout.
        helper.applyFont(findViewById(android.R.id.content));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is always consumed (true), so the system does not finish the screen; BillMenu
        // decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            menu.handleBackPress();
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    public void openwebOperatorha(View view) {

        Uri uri = Uri.parse("market://details?id=com.example.companionapp");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Without a market app the page does not open, and the screen goes on.
        }

    }

    public void openwebSharj(View view) {

        Uri uri = Uri.parse("market://details?id=com.example.thisapp");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Without a market app the page does not open, and the screen goes on.
        }

    }

    /**
     * Toggles the menu
     *
     * @param view The clicked view
     */
    public void showMenu(View view) {
        menu.toggleMenu(view);
    }

    /**
     * Shows the sign out button only for user ids of 201 and above
     *
     * @param username The user id
     */
    private void updateSignOutVisibility(String username) {
        // The username must parse as a decimal int; "200" hides the sign-out button and "201"
        // shows it.
        int i = Integer.parseInt(username);
        if (i < 201)
            findViewById(R.id.signout).setVisibility(View.GONE);
        else
            findViewById(R.id.signout).setVisibility(View.VISIBLE);

    }
}
