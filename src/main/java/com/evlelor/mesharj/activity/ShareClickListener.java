/*
 * Sends a click on the moarrafibedostan row to BillMenu.showShare, along with the clicked view.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final BillMenu menu;

    ShareClickListener(BillMenu obj){
        menu=obj;
    }

    @Override
    public void onClick(View view) {
        menu.showShare(view);
    }
}
