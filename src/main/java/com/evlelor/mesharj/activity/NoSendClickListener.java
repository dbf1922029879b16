package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes the dialog and opens the PIN screen paying from credit (bank 0).
 */
class NoSendClickListener implements OnClickListener{
	final CreditActivity activity;
	private final Dialog dialog;
	
	NoSendClickListener(CreditActivity activity, Dialog dialog){
		this.activity=activity;
		this.dialog=dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Bank 0 selects paying from credit. PinActivity gets it under the key "bank".
		activity.startActivity(new Intent(activity, PinActivity.class).putExtra("bank", 0));
	}

}
