/*
 * Dismisses the result dialog and then calls the result activity's returnToMain, in that order, on
 * each tap.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

class DismissResultListener implements View.OnClickListener {
    final PinResultActivity activity;
    private final Dialog dialog;

    DismissResultListener(PinResultActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.returnToMain();
    }
}
