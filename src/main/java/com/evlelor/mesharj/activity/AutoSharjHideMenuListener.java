package com.evlelor.mesharj.activity;

import android.view.View;

/**
 * Hides the side menu when the area around it is clicked.
 */
class AutoSharjHideMenuListener implements View.OnClickListener {

    final AutoSharjActivity activity;

    AutoSharjHideMenuListener(AutoSharjActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void onClick(View v) {
        // Any click on the view this is attached to closes the menu, with no state checked first.
        activity.sideMenu.hideMenu();
    }

}
