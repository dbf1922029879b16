/*
 * Dismisses the dialog it was built with, then starts LoginActivity with no extras. The signup
 * listener differs by adding a signup flag.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class DismissAndLoginListener implements OnClickListener {
	final BillActivity activity;
	private final Dialog dialog;
	DismissAndLoginListener(BillActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
		
		Intent login = new Intent(activity, LoginActivity.class);
		activity.startActivity(login);
	}
}
