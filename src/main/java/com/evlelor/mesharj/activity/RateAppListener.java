/*
 * Closes the dialog, records the market comment status, tries to open the app's market page, then
 * shows the comment message as a long toast and returns to the main screen.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.evlelor.mesharj.R;

class RateAppListener implements View.OnClickListener {
    final PinResultActivity activity;
    private final Dialog dialog;

    RateAppListener(PinResultActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The status is saved before the launch, so it is set even when no market app is
        // installed.
        activity.appUtils.setBazarCommentStatus(true);
        // Go to bazar.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evlelor.mesharj"));
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // Without a market app the page does not open, and the screen goes on.
        }
        Toast.makeText(activity, R.string.bazar_comment_msg, Toast.LENGTH_LONG).show();
        activity.returnToMain();
    }
}
