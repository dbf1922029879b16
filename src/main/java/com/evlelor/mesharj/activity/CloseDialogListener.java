/*
 * Dismisses the dialog given at construction on each tap of the view it is attached to, with no
 * other effect.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    final PinActivity activity;
    private final Dialog dialog;

    CloseDialogListener(PinActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
