package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Only closes the given dialog; the activity reference is not used.
 */
class DismissDialogClickListener2 implements View.OnClickListener {

    final AutoSharjActivity activity;
    private final Dialog dialog;

    DismissDialogClickListener2(AutoSharjActivity anActivity, Dialog aDialog) {
        activity = anActivity;
        dialog = aDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
