package com.evlelor.mesharj.activity;

import android.view.View;

/**
 * Hides the side menu when the area around it is clicked.
 */
class MenuClickListener2 implements View.OnClickListener {

    final AutoSharjActivity activity;

    MenuClickListener2(AutoSharjActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void onClick(View v) {
        activity.sideMenu.hideMenu();
    }

}
