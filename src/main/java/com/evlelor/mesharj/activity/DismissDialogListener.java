/*
 * Only dismisses the dialog passed to its constructor and leaves the bill screen as it was; no
 * navigation or request follows.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissDialogListener implements OnClickListener {
	final BillActivity activity;
	private final Dialog dialog;
	DismissDialogListener(BillActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();   
	}
}
