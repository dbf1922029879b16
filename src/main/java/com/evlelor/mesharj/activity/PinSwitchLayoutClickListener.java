/*
 * Click handler that switches a PinActivity dialog from its first panel to its second by hiding
 * wrapRelLayout1 and showing wrapRelLayout2. The same dialog instance stays open throughout.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

import com.evlelor.mesharj.R;

class PinSwitchLayoutClickListener implements View.OnClickListener {
    final PinActivity activity;
    private final Dialog dialog;

    PinSwitchLayoutClickListener(PinActivity pinActivity, Dialog dialog) {
        this.activity = pinActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.findViewById(R.id.wrapRelLayout1).setVisibility(View.GONE);
        this.dialog.findViewById(R.id.wrapRelLayout2).setVisibility(View.VISIBLE);
        this.dialog.findViewById(R.id.etPhoneNumberCredit);
        this.dialog.findViewById(R.id.btnCredit);
    }
}
