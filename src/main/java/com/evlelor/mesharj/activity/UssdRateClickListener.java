/*
 * Handles the rate choice in a dialog on the USSD result screen: it dismisses the dialog, records
 * in appSettings that the market comment was given, tries to open the app's market page, shows the
 * bazar_comment_msg toast, and then opens the main activity.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.evlelor.mesharj.R;

class UssdRateClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final USSDResultActivity activity;

    UssdRateClickListener(USSDResultActivity activity,Dialog dialog) {
        this.activity=activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The flag is set before the intent, so it stays true even when no app opens the page.
        activity.appSettings.setBazarCommentStatus(true);
        Intent gotoBazaar = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evlelor.mesharj"));
        try {
            activity.startActivity(gotoBazaar);
        } catch (ActivityNotFoundException e) {
            // Without a market app the page does not open, and the screen goes on.
        }
        // The toast and the move to the main activity happen whether or not the market page
        // opened.
        Toast.makeText(activity, R.string.bazar_comment_msg, Toast.LENGTH_LONG).show();
        activity.openMainActivity();
    }
}
