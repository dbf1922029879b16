/*
 * Closes the alert dialog it was built with when the dialog's button is pressed; it dismisses the
 * stored dialog, the same one that BillMenu.showDialog attaches it to.
 */
package com.evlelor.mesharj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissClickListener implements AlertDialog.OnClickListener {
    private final AlertDialog dialog;
    final BillMenu menu;

    DismissClickListener(BillMenu obj,AlertDialog mydialog){
        menu=obj;
        dialog=mydialog;
    }

    //dialog = current popup , int = id button
    @Override
    public void onClick(DialogInterface dialog, int i) {
        this.dialog.dismiss();
    }
}
