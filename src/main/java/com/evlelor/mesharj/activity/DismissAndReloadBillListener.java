/*
 * Dismisses the dialog passed to its constructor, then calls exitOrReturnHome on the
 * BillResultActivity; the dialog field is final, so each instance serves one dialog.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissAndReloadBillListener implements OnClickListener {
	final BillResultActivity activity;
	private final Dialog dialog;

    DismissAndReloadBillListener(BillResultActivity activity, Dialog dialog) {
        this.activity = activity;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
		activity.exitOrReturnHome();
	}
}
