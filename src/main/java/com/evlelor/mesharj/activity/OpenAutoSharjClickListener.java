/*
 * Click handler on the main activity that gives a 20 ms vibration as feedback and then starts
 * AutoSharjActivity with no extras.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.view.View;

class OpenAutoSharjClickListener implements View.OnClickListener {
    final MainActivitySharjapp activity;

    OpenAutoSharjClickListener(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.vibrator.vibrate(20);
        Intent intentAutoShaj = new Intent(this.activity, AutoSharjActivity.class);
        this.activity.startActivity(intentAutoShaj);
    }
}
