/*
 * Click handler for the main activity's phone dialog. It checks the length of the entered number
 * and, when the number is long enough, dials a USSD code built from it and closes the dialog.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.widget.EditText;

import com.evlelor.mesharj.R;

class DialPhoneNumberClickListener implements View.OnClickListener {
    final MainActivitySharjapp activity;

    DialPhoneNumberClickListener(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        EditText etUssdNumber = (EditText) this.activity.dialog.findViewById(R.id.etDialogPhone);
        int textLength = etUssdNumber.getText().length();
        if (textLength == 0) {
            etUssdNumber.setError(this.activity.getResources().getString(R.string.empty_phone));
        } else {
            // Any length from 1 to 9 is rejected; 10 or more passes.
            if (textLength < 10) {
                etUssdNumber.setError(this.activity.getResources().getString(R.string.not_corect_phonenum));
            } else {
                // Each '#' is encoded as %23 and a trailing %23 is added. For example, input
                // 0912345678 gives *155*0912345678%23 for dialNumber.
                this.activity.dialNumber("*155*" + etUssdNumber.getText().toString().replace("#", "%23") + "%23");
                this.activity.dialog.dismiss();
            }
        }
    }
}
