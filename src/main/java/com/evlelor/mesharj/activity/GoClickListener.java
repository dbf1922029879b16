package com.evlelor.mesharj.activity;

import android.view.View;

/**
 * Starts the payment when the go button is clicked.
 */
class GoClickListener implements View.OnClickListener {

    final AutoSharjActivity activity;

    GoClickListener(AutoSharjActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void onClick(View v) {
        // All checks and the payment happen in onPayClicked; this only forwards the click.
        activity.onPayClicked();
    }

}
