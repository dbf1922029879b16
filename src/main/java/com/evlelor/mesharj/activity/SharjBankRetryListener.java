package com.evlelor.mesharj.activity;

import android.view.View;

/**
 * Add button; it opens the add-charge screen just like the add-first button.
 */
class SharjBankRetryListener implements  View.OnClickListener{
    final SharjBankActivity activity;
    SharjBankRetryListener(SharjBankActivity activity) {
                      this.activity =activity;
            }

	@Override
	public void onClick(View v) {
		this.activity.openAddSharj();
		
	}
}
