/*
 * Starts the purchase log screen with an explicit intent built from the current activity, leaving
 * the current screen on the back stack.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.view.View;

class OpenPurchaseLogListener implements View.OnClickListener {
    final PinActivity activity;

    OpenPurchaseLogListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, PurchaseLogActivity.class);
        activity.startActivity(intent);
    }
}
