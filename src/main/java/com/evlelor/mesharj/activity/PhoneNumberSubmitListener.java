package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evlelor.mesharj.R;

/**
 * Checks the phone number typed into the credit dialog; a valid one gets the reset SMS and the dialog
 * switches from the second panel to the first.
 */
class PhoneNumberSubmitListener implements View.OnClickListener {
    final PinActivity activity;
    private final Dialog dialog;

    PhoneNumberSubmitListener(PinActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        EditText et = (EditText) dialog.findViewById(R.id.etPhoneNumberCredit);
        String phone = et.getText().toString();
        // Accepts only at least 11 characters starting with "0"; characters are not checked to be
        // digits.
        if (phone.length() >= 11 && phone.startsWith("0")) {
            activity.prefs.sendPasswordReset(phone);
            dialog.findViewById(R.id.wrapRelLayout1).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.wrapRelLayout2).setVisibility(View.GONE);
        } else {
            et.setError("شماره تلفن نامعتبر است");
        }
    }
}
