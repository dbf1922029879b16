/*
 * Same behavior as DialogCancelListener: a click dismisses the given dialog and performs no other
 * action.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final SharjBankActivity activity;
   private final  Dialog dialog;
    DialogDismissListener(SharjBankActivity sharjBankActivity, Dialog dialog) {
  activity = sharjBankActivity;
  this.dialog = dialog;
            }

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		
	}
}
