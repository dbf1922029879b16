/*
 * Dismisses the send-ticket dialog through the owner's dialog field, which is read at tap time
 * rather than captured.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class CancelSendTicketListener implements View.OnClickListener {
    final PurchaseLogItemClickListener owner;

    CancelSendTicketListener(PurchaseLogItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
    }
}
