/*
 * On tap, opens the activity's count dialog through showCountDialog, ignoring which view was
 * tapped.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class ShowDetailsListener implements View.OnClickListener {
    final PinActivity activity;

    ShowDetailsListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showCountDialog();
    }
}
