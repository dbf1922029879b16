/*
 * Confirm button of the delete dialog: it deletes the card with the stored id through the
 * activity's sharjManager, closes the dialog, then refreshes the list so the removed entry
 * disappears.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

class ConfirmDeleteListener implements View.OnClickListener {
    final SharjBankActivity activity;
    private final long entryId;
    private final Dialog dialog;
    ConfirmDeleteListener(SharjBankActivity sharjBankActivity, long timestamp, Dialog dialog) {
this.activity= sharjBankActivity; 
                this.entryId =timestamp;
                this.dialog=dialog;
                
            }

	@Override
	public void onClick(View v) {
			this.activity.sharjManager.deleteCard(this.entryId);
            this.dialog.dismiss();
            this.activity.refreshSharjList();
	}
}
