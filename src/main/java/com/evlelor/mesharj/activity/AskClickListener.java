/*
 * Forwards a click on the view it is attached to, the soalat row, into BillMenu.openAsk.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class AskClickListener implements View.OnClickListener{
    final BillMenu menu;

    AskClickListener(BillMenu obj){
        menu=obj;
    }

    //view = current button
    @Override
    public void onClick(View view){
        menu.openAsk(view);
    }
}
