/*
 * Closes the activity's countDialog and then shows an alert-style AppMsg, centered, with the
 * service-not-available string.
 */
package com.evlelor.mesharj.activity;

import android.view.Gravity;
import android.view.View;

import com.evlelor.mesharj.R;
import com.devspark.appmsg.AppMsg;

class NotAvailableAlertClickListener implements View.OnClickListener {

    final AutoSharjActivity activity;

    NotAvailableAlertClickListener(AutoSharjActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void onClick(View v) {
        // countDialog must already exist; if it is null, this click throws.
        activity.countDialog.dismiss();
        AppMsg appMsg = AppMsg.makeText(activity, R.string.this_service_is_not_available,
                AppMsg.STYLE_ALERT);
        appMsg.setLayoutGravity(Gravity.CENTER);
        appMsg.show();
    }

}
