/*
 * Builds a new MessageDialog for the bill activity on each click and opens it at once, so no
 * dialog instance is kept between clicks.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.evlelor.mesharj.network.MessageDialog;

class OpenMessageDialogListener implements OnClickListener {
	final BillActivity activity;
	  OpenMessageDialogListener(BillActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		final MessageDialog messageDialog = new MessageDialog(activity);
		messageDialog.open();
	}
}
