/*
 * Handles a click by hiding the menu that the given Ask screen holds in its menu field.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class AskMenuClickListener implements View.OnClickListener {
   final Ask ask;

    AskMenuClickListener(Ask ask)
    {
        this.ask=ask;
    }

    @Override
    public void onClick(View view) {
        ask.menu.hideMenu();
    }
}
