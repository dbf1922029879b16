/*
 * Applies operator 2, dismisses the activity's count dialog, then calls onRestart so the activity
 * reruns its restart logic.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class SelectOperator2Listener implements View.OnClickListener {
    final PinActivity activity;

    SelectOperator2Listener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.applyOperator(2);
        activity.countDialog.dismiss();
        activity.onRestart();
    }
}
