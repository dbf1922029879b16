/*
 * On a click, vibrates for 20 ms, calls setOperator(2, true) on the activity, closes countDialog
 * and pre-fills the et_phone field with "091", so the user types the rest after that prefix.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.widget.TextView;

import com.evlelor.mesharj.R;

class Prefix091ClickListener implements View.OnClickListener {

    final AutoSharjActivity activity;

    Prefix091ClickListener(AutoSharjActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void onClick(View v) {
        activity.vibrator.vibrate(20);
        activity.setOperator(2, true);
        activity.countDialog.dismiss();
        ((TextView) activity.findViewById(R.id.et_phone)).setText("091");
    }

}
