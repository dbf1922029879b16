/*
 * Validates the phone number typed into the dialog's credit panel. If it is accepted, it goes to
 * the activity's settings.sendPasswordReset and the dialog switches back to its first panel, the
 * reverse of what ShowCreditPanelClickListener does. An invalid entry leaves the second panel open
 * and puts an error on the input.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evlelor.mesharj.R;

/**
 * Requests a password reset SMS for the entered phone, then returns the dialog to the first panel.
 */
class CreditPhoneSubmitClickListener implements View.OnClickListener {

    final AutoSharjActivity activity;
    private final Dialog dialog;

    CreditPhoneSubmitClickListener(AutoSharjActivity anActivity, Dialog aDialog) {
        activity = anActivity;
        dialog = aDialog;
    }

    @Override
    public void onClick(View v) {
        final EditText creditPhoneInput = (EditText) dialog.findViewById(R.id.etPhoneNumberCredit);
        String phone = creditPhoneInput.getText().toString();
        // Accepted input has at least 11 characters and starts with 0, for example a 0 followed by
        // ten digits. Only the length and the first character are tested.
        if (phone.length() >= 11 && phone.startsWith("0")) {
            activity.settings.sendPasswordReset(phone);
            dialog.findViewById(R.id.wrapRelLayout1).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.wrapRelLayout2).setVisibility(View.GONE);
        } else {
            creditPhoneInput.setError("شماره تلفن نامعتبر است");
        }
    }

}
