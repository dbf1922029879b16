/*
 * Routes a bank choice from a dialog row to whichever activity built the listener. It closes the
 * dialog, reads the bank number from the clicked view's tag and hands it on.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog, then selects the bank stored as the tag on the clicked view.
 */
class BankClickListener implements View.OnClickListener {
    AutoSharjActivity asActivity;
    CreditActivity creditActivity;
    private final Dialog dialog;

    BankClickListener(AutoSharjActivity activity, Dialog dialog) {
        asActivity = activity;
        this.dialog = dialog;
    }

    BankClickListener(CreditActivity activity, Dialog dialog) {
        creditActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The tag must be a decimal number, for example "2" selects bank 2; a null or non-numeric
        // tag throws.
        int tag = Integer.parseInt(v.getTag().toString());
        // Only the field set by the chosen constructor is non-null, so a listener built for the
        // credit screen always falls through to setBank.
        if (asActivity != null) {
            asActivity.selectBank(tag);
        } else {
            creditActivity.setBank(tag);
        }
    }
}
