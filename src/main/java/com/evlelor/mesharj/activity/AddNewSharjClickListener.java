/*
 * Forwards each click to the activity's menu by calling toggleMenu with the clicked view; it keeps
 * no state of its own.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.View.OnClickListener;

class AddNewSharjClickListener implements OnClickListener {
	final AddNewSharj activity;

	AddNewSharjClickListener(AddNewSharj sharj) {
		activity = sharj;
	}

	@Override
	public void onClick(View v) {
		activity.menu.toggleMenu(v);

	}
}
