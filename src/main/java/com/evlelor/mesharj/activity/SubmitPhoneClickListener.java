/*
 * Submits the phone number from the dialog's input. The text is copied to the activity's
 * extraText; when it is not empty, it is sent with sendPurchase and the dialog is closed.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

class SubmitPhoneClickListener implements View.OnClickListener {

    final AutoSharjActivity activity;
    private final EditText phoneText;
    private final Dialog dialog;

    SubmitPhoneClickListener(AutoSharjActivity anActivity, EditText aPhoneText, Dialog aDialog) {
        activity = anActivity;
        phoneText = aPhoneText;
        dialog = aDialog;
    }

    @Override
    public void onClick(View view) {

        // extraText is overwritten even when the input is empty. In that case nothing is sent and
        // the dialog stays open for another try.
        activity.extraText = phoneText.getText().toString();
        if (!TextUtils.isEmpty(activity.extraText)) {
            activity.sendPurchase(activity.extraText);
            dialog.dismiss();
        }

    }

}
