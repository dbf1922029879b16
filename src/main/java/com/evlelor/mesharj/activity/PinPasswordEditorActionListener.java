/*
 * Keyboard action handler for the password field. When Go is pressed, it applies the same
 * five-character minimum as the confirm button, then calls processPurchase and closes the dialog.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evlelor.mesharj.R;

class PinPasswordEditorActionListener implements TextView.OnEditorActionListener {
    final PinActivity activity;
    private final Dialog dialog;
    private final EditText passwordField;

    PinPasswordEditorActionListener(PinActivity pinActivity, EditText input, Dialog dialog) {
        this.activity = pinActivity;
        this.passwordField = input;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any action other than Go is passed on for default handling.
        if (actionId != EditorInfo.IME_ACTION_GO) {
            return false;
        }
        // creditPassword is overwritten before validation, so a rejected entry stays on the
        // activity.
        this.activity.creditPassword = this.passwordField.getText().toString();
        if (TextUtils.isEmpty(this.activity.creditPassword) || this.activity.creditPassword.length() < 5) {
            this.passwordField.setError(this.activity.getString(R.string.not_corect_lengthpass));
            // Returning false leaves the action unconsumed for default handling. True is returned
            // only once a purchase has been started.
            return false;
        }
        this.activity.processPurchase(this.activity.creditPassword);
        this.dialog.dismiss();
        return true;
    }
}
