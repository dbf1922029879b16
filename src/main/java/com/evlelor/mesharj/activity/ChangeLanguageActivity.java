/*
 * A screen with a toggleable BillMenu and a set-language button, whose click handling lives in
 * separate listener classes. It closes itself when a result for request code 16845 comes back.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.network.PrefsHelper;

public class ChangeLanguageActivity extends Activity {

	private Vibrator vibrator;
	private PrefsHelper userSession;

	/**
	 * Built with the stored username; showMenu toggles it against the view passed in.
	 */
	BillMenu languageMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changel_language_layout);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		userSession = new PrefsHelper(this);

		languageMenu = new BillMenu(this, userSession.getUsername());
		findViewById(R.id.wrapmenu).setOnClickListener(
				new ChangeLanguageClickListener(this));

		findViewById(R.id.btnSetLanguage)
				.setOnClickListener(new SetLanguageListener(this));
		userSession.applyFont(findViewById(android.R.id.content));

	}

	public void goBack(View view) {
		vibrator.vibrate(20);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code for request 16845 closes this screen too; other request codes are
		// ignored.
		switch (requestCode) {

		case 16845:
			finish();
			break;
		}
	}

	public void showMenu(View view) {
		languageMenu.toggleMenu(view );
	}


}
