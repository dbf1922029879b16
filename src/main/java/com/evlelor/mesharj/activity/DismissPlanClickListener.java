/*
 * On click, closes the plan activity's current dialog field, so that field must hold a dialog by
 * then.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class DismissPlanClickListener implements  View.OnClickListener {
    final listOfEntryPlanActivity activity;

    DismissPlanClickListener(listOfEntryPlanActivity obj){
        activity=obj;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
