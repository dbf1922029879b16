/*
 * Closes the send-ticket dialog through its owner's dialog field, looked up when tapped, so it
 * reaches the dialog shown most recently.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class DismissSendTicketListener implements View.OnClickListener {
    final PurchaseLogItemClickListener owner;

    DismissSendTicketListener(PurchaseLogItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
    }
}
