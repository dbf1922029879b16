/*
 * Validates the phone and optional email typed into the payment dialog, saves them to preferences,
 * closes the dialog and starts the purchase with an empty argument.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evlelor.mesharj.R;

class PaymentFormSubmitListener implements View.OnClickListener {
    final PinActivity activity;
    private final Dialog dialog;

    PaymentFormSubmitListener(PinActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        EditText et = (EditText) dialog.findViewById(R.id.etPhoneNumberpayment);
        EditText etEmail = (EditText) dialog.findViewById(R.id.etEmailpayment);
        int phoneLength = et.getText().length();
        int emailLength = etEmail.getText().length();
        // Phone rules: an empty value or one under 11 characters sets an error on the phone field
        // and keeps the dialog open.
        if (phoneLength == 0) {
            et.setError("شماره تلفن خالی است");
        } else if (phoneLength < 11) {
            et.setError("شماره تلفن صحیح نمی باشد");
        } else if (phoneLength > 10 && emailLength == 0) {
            activity.prefs.setPhoneNumber(et.getText().toString());
            dialog.dismiss();
            activity.processPurchase("");
        } else if (phoneLength > 10) {
            activity.prefs.setPhoneNumber(et.getText().toString());
            activity.prefs.setEmail(etEmail.getText().toString());
            dialog.dismiss();
            activity.processPurchase("");
        }
    }
}
