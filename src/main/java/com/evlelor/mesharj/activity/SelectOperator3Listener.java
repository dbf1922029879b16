/*
 * Applies operator 3 to the activity, closes the count dialog and calls onRestart, in the same
 * order as the other operator listeners.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class SelectOperator3Listener implements View.OnClickListener {
    final PinActivity activity;

    SelectOperator3Listener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.applyOperator(3);
        activity.countDialog.dismiss();
        activity.onRestart();
    }
}
