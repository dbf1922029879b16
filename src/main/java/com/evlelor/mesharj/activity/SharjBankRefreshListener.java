package com.evlelor.mesharj.activity;

import android.view.View;

/**
 * Add-first button; it does the same as the add button and opens the add-charge screen.
 */
class SharjBankRefreshListener implements View.OnClickListener {
final  SharjBankActivity activity;
  SharjBankRefreshListener(SharjBankActivity sharjBankActivity) {
  this.activity = sharjBankActivity;
            }

	@Override
	public void onClick(View v) {
		this.activity.openAddSharj();
		
	}
}
