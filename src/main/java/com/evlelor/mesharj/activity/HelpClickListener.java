/*
 * Passes a click on the rahnamayekharid row to BillMenu.openHelp, together with the clicked view.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class HelpClickListener implements View.OnClickListener{
    final BillMenu menu;

    HelpClickListener(BillMenu obj){
        menu=obj;
    }

    //view = current button
    @Override
    public void onClick(View view){
        menu.openHelp(view);
    }
}
