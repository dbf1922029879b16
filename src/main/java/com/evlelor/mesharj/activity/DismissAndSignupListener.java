/*
 * Dismisses its dialog and opens LoginActivity with the boolean extra signup set to true, which is
 * what sets this path apart from DismissAndLoginListener.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class DismissAndSignupListener implements OnClickListener {
	final BillActivity activity;
	private final Dialog dialog;
	DismissAndSignupListener(BillActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
		
		Intent login = new Intent(activity, LoginActivity.class);
		login.putExtra("signup", true);
		activity.startActivity(login);
		
	}
}
