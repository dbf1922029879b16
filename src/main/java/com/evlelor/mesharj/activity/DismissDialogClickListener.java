/*
 * Click handler that only closes the dialog held in the main activity's dialog field.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final MainActivitySharjapp activity;

    DismissDialogClickListener(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialog.dismiss();
    }
}
