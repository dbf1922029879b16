/*
 * Click handler on the main activity that vibrates for 20 ms and then opens ProfileActivity with a
 * plain intent carrying no extras.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.view.View;

class OpenProfileClickListener implements View.OnClickListener {
    final MainActivitySharjapp activity;

    OpenProfileClickListener(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.vibrator.vibrate(20);
        Intent intent = new Intent(this.activity, ProfileActivity.class);
        this.activity.startActivity(intent);
    }
}
