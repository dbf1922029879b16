/*
 * Click handler for a dialog shown by AutosharjResultActivity: a tap dismisses the dialog first,
 * then lets the activity's finishOrOpenMain decide where to go next.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class AutosharjResultCloseListener implements OnClickListener {

	final AutosharjResultActivity activity;
	private final Dialog dialog;

	AutosharjResultCloseListener(AutosharjResultActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finishOrOpenMain();
	}

}
