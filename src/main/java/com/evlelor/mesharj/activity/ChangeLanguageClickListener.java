/*
 * Passes each click straight to the activity's languageMenu by calling toggleMenu with the clicked
 * view; it holds no state of its own.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ChangeLanguageClickListener implements OnClickListener {
	final ChangeLanguageActivity activity;
	  ChangeLanguageClickListener(ChangeLanguageActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.languageMenu.toggleMenu(v);
	}
}
