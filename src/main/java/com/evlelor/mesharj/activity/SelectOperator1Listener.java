/*
 * Applies operator 1 to the activity, closes its count dialog and then calls onRestart so the
 * activity reruns its restart logic.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class SelectOperator1Listener implements View.OnClickListener {
    final PinActivity activity;

    SelectOperator1Listener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.applyOperator(1);
        activity.countDialog.dismiss();
        activity.onRestart();
    }
}
