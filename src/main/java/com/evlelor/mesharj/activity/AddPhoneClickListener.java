package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the contact picker for a phone number; the pick returns to onActivityResult with code 0.
 */
class AddPhoneClickListener implements View.OnClickListener {
    final MainActivitySharjapp activity;

    AddPhoneClickListener(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.vibrator.vibrate(20);
        // Request code 0 must match the check in onActivityResult. The 20 ms vibration before it
        // is only tap feedback.
        this.activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 0);
    }
}
