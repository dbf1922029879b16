/*
 * Confirm-button handler for the credit password dialog. It stores the typed password on
 * PinActivity and shows an error if it is too short. Otherwise it passes the password to
 * processPurchase and closes the dialog.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evlelor.mesharj.R;

class PinPasswordConfirmClickListener implements View.OnClickListener {
    final PinActivity activity;
    private final Dialog dialog;
    private final EditText passwordField;

    PinPasswordConfirmClickListener(PinActivity pinActivity, EditText input, Dialog dialog) {
        this.activity = pinActivity;
        this.passwordField = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.creditPassword = this.passwordField.getText().toString();
        // isEmpty catches a zero length, and lengths 1 to 4 fail the second test, so five
        // characters is the minimum. The password is already stored on the activity even when it
        // is rejected.
        if (TextUtils.isEmpty(this.activity.creditPassword) || this.activity.creditPassword.length() < 5) {
            this.passwordField.setError(this.activity.getString(R.string.not_corect_lengthpass));
            return;
        }
        this.activity.processPurchase(this.activity.creditPassword);
        this.dialog.dismiss();
    }
}
