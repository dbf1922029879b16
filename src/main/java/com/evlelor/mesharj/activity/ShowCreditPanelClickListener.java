/*
 * Switches the two-panel dialog from its first panel to its second, the panel whose input
 * CreditPhoneSubmitClickListener reads. BackOrDismissClickListener and a successful submit switch
 * it back.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

import com.evlelor.mesharj.R;

class ShowCreditPanelClickListener implements View.OnClickListener {

    final AutoSharjActivity activity;
    private final Dialog dialog;

    ShowCreditPanelClickListener(AutoSharjActivity anActivity, Dialog aDialog) {
        activity = anActivity;
        dialog = aDialog;
    }

    @Override
    public void onClick(View view) {
        // GONE rather than INVISIBLE frees the first panel's space, so the second panel takes its
        // place.
        dialog.findViewById(R.id.wrapRelLayout1).setVisibility(View.GONE);
        dialog.findViewById(R.id.wrapRelLayout2).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.etPhoneNumberCredit);
        dialog.findViewById(R.id.btnCredit);
    }

}
