/*
 * Click handler on the main activity that gives a 20 ms vibration as feedback and then starts
 * PinActivity with no extras.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.view.View;

class OpenPinActivityClickListener implements View.OnClickListener {
    final MainActivitySharjapp activity;

    OpenPinActivityClickListener(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.vibrator.vibrate(20);
        Intent intentPinMain = new Intent(this.activity, PinActivity.class);
        this.activity.startActivity(intentPinMain);
    }
}
