/*
 * Click handler on the main activity that vibrates for 20 ms and then opens CreditActivity with a
 * plain intent carrying no extras.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.view.View;

class OpenCreditClickListener implements View.OnClickListener {
    final MainActivitySharjapp activity;

    OpenCreditClickListener(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.vibrator.vibrate(20);
        Intent i = new Intent(this.activity, CreditActivity.class);
        this.activity.startActivity(i);
    }
}
