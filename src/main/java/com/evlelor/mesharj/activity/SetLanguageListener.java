/*
 * Sends the user to the system language settings and expects a result back.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the system language settings for result 16845.
 */
class SetLanguageListener implements OnClickListener {
	final ChangeLanguageActivity activity;
	SetLanguageListener(ChangeLanguageActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		// The request code 16845 is how the activity's onActivityResult recognises the return from
		// these settings.
		activity.startActivityForResult(new Intent(Settings.ACTION_LOCALE_SETTINGS), 16845);
	}
}
