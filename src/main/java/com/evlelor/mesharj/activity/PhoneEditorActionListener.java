/*
 * Lets the keyboard's Go action submit the number typed in the phone dialog. The text is saved in
 * the activity's extraText, sent with sendPurchase, and the dialog is closed. Other editor actions
 * are ignored.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class PhoneEditorActionListener implements TextView.OnEditorActionListener {

    final AutoSharjActivity activity;
    private final EditText phoneText;
    private final Dialog dialog;

    PhoneEditorActionListener(AutoSharjActivity anActivity, EditText aPhoneText, Dialog aDialog) {
        activity = anActivity;
        phoneText = aPhoneText;
        dialog = aDialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            // Any text, including an empty string, is stored and passed on;
            // SubmitPhoneClickListener is the path that skips empty input.
            activity.extraText = phoneText.getText().toString();
            activity.sendPurchase(activity.extraText);
            dialog.dismiss();
        }
        // Returning false reports the action as not consumed, so the editor's default handling
        // still runs.
        return false;
    }

}
