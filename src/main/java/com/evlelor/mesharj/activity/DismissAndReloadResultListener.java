/*
 * On click, closes its single dialog and passes control back to
 * BillResultActivity.exitOrReturnHome; it keeps no other state between clicks.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissAndReloadResultListener implements OnClickListener {
	final BillResultActivity activity;
	private final Dialog dialog;
	DismissAndReloadResultListener(BillResultActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();			   
		activity.exitOrReturnHome();
	}
}
