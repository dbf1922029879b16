/*
 * Click handler that hides AboutActivity's menu whenever the view it is attached to is tapped.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.View.OnClickListener;

class AboutClickListener implements OnClickListener {

	final AboutActivity activity;

	AboutClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menu.hideMenu();
	}

}
