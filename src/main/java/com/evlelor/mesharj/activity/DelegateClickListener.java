/*
 * Forwards every tap to the activity's side menu, passing the tapped view to its toggleMenu call.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class DelegateClickListener implements View.OnClickListener {
    final PinActivity activity;

    DelegateClickListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sideMenu.toggleMenu(view);
    }
}
