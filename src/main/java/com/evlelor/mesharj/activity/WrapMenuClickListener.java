package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Hides the side menu when the area around it is clicked.
 */
class WrapMenuClickListener implements OnClickListener{
	final CreditActivity activity;
	
	WrapMenuClickListener(CreditActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		// Any click on the view this is attached to closes the menu, with no state checked first.
		activity.menuHelper.hideMenu();
	}

}
