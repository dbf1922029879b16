/*
 * Performs the same steps as NotAvailableAlertClickListener: it closes the activity's countDialog,
 * then shows an alert-style AppMsg, centered, with the service-not-available string.
 */
package com.evlelor.mesharj.activity;

import android.view.Gravity;
import android.view.View;

import com.evlelor.mesharj.R;
import com.devspark.appmsg.AppMsg;

class NotAvailableClickListener implements View.OnClickListener {

    final AutoSharjActivity activity;

    NotAvailableClickListener(AutoSharjActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void onClick(View v) {
        // countDialog must already have been created before the click; if it is null, this throws.
        activity.countDialog.dismiss();
        AppMsg appMsg = AppMsg.makeText(activity, R.string.this_service_is_not_available,
                AppMsg.STYLE_ALERT);
        appMsg.setLayoutGravity(Gravity.CENTER);
        appMsg.show();
    }

}
