package com.evlelor.mesharj.activity;

import android.view.View;

/**
 * Add-first button; it does the same as the add button and opens the add-charge screen.
 */
class SharjBankAddFirstListener implements View.OnClickListener {
final  SharjBankActivity activity;
  SharjBankAddFirstListener(SharjBankActivity sharjBankActivity) {
  this.activity = sharjBankActivity;
            }

	@Override
	public void onClick(View v) {
		this.activity.openAddSharj();
		
	}
}
