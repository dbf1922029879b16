/*
 * Click handler on the main activity that vibrates for 20 ms as feedback and then starts
 * BillActivity with no extras.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.view.View;

class OpenBillClickListener implements View.OnClickListener {
    final MainActivitySharjapp activity;

    OpenBillClickListener(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.vibrator.vibrate(20);
        Intent intentBill = new Intent(this.activity, BillActivity.class);
        this.activity.startActivity(intentBill);
    }
}
