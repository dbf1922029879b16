/*
 * Click handler that hides BillActivity's menu whenever the view it is attached to is tapped.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.View.OnClickListener;

class BillActivityClickListener implements OnClickListener {

	final BillActivity activity;

	BillActivityClickListener(BillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menu.hideMenu();
	}

}
