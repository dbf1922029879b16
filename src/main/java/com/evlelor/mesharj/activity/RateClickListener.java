/*
 * Sends a click on the rateUs row to BillMenu.rateApp; the clicked view is not passed on.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class RateClickListener implements View.OnClickListener {
    final BillMenu menu;

    RateClickListener(BillMenu obj){
        menu=obj;
    }

    @Override
    public void onClick(View view) {
        menu.rateApp();
    }
}
