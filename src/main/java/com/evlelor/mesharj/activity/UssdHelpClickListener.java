/*
 * Hides the menu that the help screen holds in its menuHelper field whenever the view this
 * listener is set on is clicked.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class UssdHelpClickListener implements View.OnClickListener{
    final UssdHelp help;

    UssdHelpClickListener(UssdHelp activity){
        help=activity;
    }

    //view = current button
    @Override
    public void onClick(View view) {
        help.menuHelper.hideMenu();
    }
}
