/*
 * Click handler for AutoSharjActivity that opens PurchaseLogActivity on each tap, started from the
 * held activity so the log screen stacks above it.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class AutoSharjPurchaseLogListener implements OnClickListener {

	final AutoSharjActivity activity;

	AutoSharjPurchaseLogListener(AutoSharjActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PurchaseLogActivity.class);
		activity.startActivity(intent);
	}
}
