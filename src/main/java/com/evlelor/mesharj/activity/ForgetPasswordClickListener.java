/*
 * Validates the phone number typed in the forgotten-password dialog and, when it passes, asks
 * userPrefs to send a reset by SMS. On success it closes the dialog and shows an info message; on
 * failure it marks the field with an error and leaves the dialog open.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evlelor.mesharj.R;
import com.devspark.appmsg.AppMsg;

/**
 * Checks the dialog's phone and asks for a password reset by SMS.
 */
class ForgetPasswordClickListener implements View.OnClickListener {
    final LoginActivity activity;
    private final Dialog dialog;

    ForgetPasswordClickListener(LoginActivity loginActivity, Dialog aDialog) {
        this.activity = loginActivity;
        this.dialog = aDialog;
    }

    @Override
    public void onClick(View v) {
        EditText etPhone = (EditText) this.dialog.findViewById(R.id.etPhoneForget);
        String phone = etPhone.getText().toString();
        if (phone.length() == 0) {
            etPhone.setError(this.activity.getString(R.string.empty_phone));
        } else if (phone.length() < 11 || !phone.startsWith("0")) {
            etPhone.setError(this.activity.getString(R.string.not_corect_phonenum));
        } else {
            // The dialog closes and the message appears only after this call returns.
            this.activity.userPrefs.sendPasswordReset(phone);
            this.dialog.dismiss();
            AppMsg.makeText(this.activity, R.string.request_sent_by_sms, AppMsg.STYLE_INFO).show();
        }
    }
}
