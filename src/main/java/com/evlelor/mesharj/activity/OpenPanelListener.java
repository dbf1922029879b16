/*
 * On tap, hands control to the activity's proceedToPayment and passes nothing from the tapped
 * view.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class OpenPanelListener implements View.OnClickListener {
    final PinActivity activity;

    OpenPanelListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.proceedToPayment();
    }
}
