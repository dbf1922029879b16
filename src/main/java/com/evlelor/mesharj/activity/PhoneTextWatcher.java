/*
 * Watches the phone field on the top-up screen and, once enough digits are typed, looks up the
 * operator for the number through settings.
 */
package com.evlelor.mesharj.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Switches the operator when the typed number's prefix belongs to another one.
 */
class PhoneTextWatcher implements TextWatcher {

    final AutoSharjActivity activity;

    PhoneTextWatcher(AutoSharjActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shorter input is skipped, so typing "091" changes nothing; the lookup runs on every edit
        // from the fourth character on.
        if (s.length() >= 4) {
            int op = activity.settings.getPhoneOperatorCode(s.toString());
            // The operator is set only when it differs, so keystrokes that keep the same prefix do
            // not reset it.
            if (op != activity.operator) {
                activity.setOperator(op, false);
            }
        }
    }

}
