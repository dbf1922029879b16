/*
 * Applies operator 4 to the activity, closes the count dialog and calls onRestart, in the same
 * order as the other operator listeners.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class SelectOperator4Listener implements View.OnClickListener {
    final PinActivity activity;

    SelectOperator4Listener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.applyOperator(4);
        activity.countDialog.dismiss();
        activity.onRestart();
    }
}
