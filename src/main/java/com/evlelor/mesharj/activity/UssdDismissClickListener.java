/*
 * On click, dismisses its dialog and then calls openMainActivity on the USSD result screen,
 * matching UssdCloseClickListener step for step.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

class UssdDismissClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final USSDResultActivity activity;

    UssdDismissClickListener(USSDResultActivity activity, Dialog dialog) {
        this.activity=activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.openMainActivity();
    }
}
