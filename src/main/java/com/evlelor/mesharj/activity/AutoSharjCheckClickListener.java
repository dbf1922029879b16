/*
 * Forwards any click to AutoSharjActivity.showCountDialog and holds only the activity reference
 * needed for that call.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class AutoSharjCheckClickListener implements View.OnClickListener {

    final AutoSharjActivity activity;

    AutoSharjCheckClickListener(AutoSharjActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showCountDialog();
    }

}
