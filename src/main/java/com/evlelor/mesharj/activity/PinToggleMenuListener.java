package com.evlelor.mesharj.activity;

import android.view.View;

/**
 * Opens or closes the side menu.
 */
class PinToggleMenuListener implements View.OnClickListener {
    final PinActivity activity;

    PinToggleMenuListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sideMenu.toggleMenu(view);
    }
}
