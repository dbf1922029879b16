/*
 * Click listener that closes the dialog it was given and does nothing else, leaving the screen
 * underneath unchanged.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener{
    final SharjBankActivity activity;
    private final Dialog dialog;
    DialogCancelListener(SharjBankActivity sharjBankActivity, Dialog dialog) {
  activity = sharjBankActivity;
  this.dialog = dialog;
            }

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		
	}
}
