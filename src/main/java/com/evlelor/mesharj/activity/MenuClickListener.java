package com.evlelor.mesharj.activity;

import android.view.View;

/**
 * Closes the main activity's side menu when its overlay is tapped.
 */
class MenuClickListener implements View.OnClickListener {
    final MainActivitySharjapp activity;

    MenuClickListener(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // Any tap on the overlay closes the menu; nothing else is checked.
        this.activity.sideMenu.hideMenu();
    }
}
