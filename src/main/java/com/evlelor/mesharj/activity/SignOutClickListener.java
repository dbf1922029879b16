/*
 * Sends a click on the signout row to BillMenu.signOut, which clears the stored preferences.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class SignOutClickListener implements  View.OnClickListener {
    final BillMenu menu;

    SignOutClickListener(BillMenu obj){
        menu=obj;
    }

    @Override
    public void onClick(View view) {
        menu.signOut(view);
    }
}
