/*
 * Closes the dialog passed to its constructor whenever the bound view is clicked. It takes any
 * Dialog and any Activity, so any screen can use it.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {

    final Activity activity;
    private final Dialog dialog;

    DismissDialogClickListener2(Activity anActivity, Dialog aDialog) {
        activity = anActivity;
        dialog = aDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
