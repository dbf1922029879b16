package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes the dialog and opens the top-up screen paying from credit (bank 0).
 */
class YesSendClickListener implements OnClickListener{
	final CreditActivity activity;
	private final Dialog dialog;
	
	YesSendClickListener(CreditActivity activity, Dialog dialog){
		this.activity=activity;
		this.dialog=dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Bank 0 selects paying from credit. AutoSharjActivity gets it under the key "bank".
		activity.startActivity(new Intent(activity, AutoSharjActivity.class).putExtra("bank", 0));
	}

}
