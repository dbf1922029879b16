/*
 * Help screen that can dial a fixed USSD code directly. It also hosts a BillMenu built from the
 * stored username, toggled by showMenu, with taps on the menu wrapper handled by
 * UssdHelpClickListener.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.network.PrefsHelper;

public class UssdHelp extends Activity {

	private PrefsHelper appSettings;
	private Vibrator vibrator;
	BillMenu menuHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ussdhelp_layout);

		this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		appSettings = new PrefsHelper(this);

		this.menuHelper = new BillMenu(this, appSettings.getUsername());
		this.findViewById(R.id.wrapmenu).setOnClickListener(
				new UssdHelpClickListener(this));

		appSettings.applyFont(findViewById(android.R.id.content));

	}

	public void chooseLanguage(View view) {
		String number = "*724#";
		// The # must be percent-encoded, because in a tel: URI a raw # starts the fragment and the
		// characters after it would be cut from the number.
		number = number.replaceAll("#", Uri.encode("#"));
		Intent i = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + number));
		startActivity(i);
	}

	public void goBack(View view) {
		vibrator.vibrate(20);
		finish();
	}

	public void showMenu(View v) {
		this.menuHelper.toggleMenu(v);
	}

}
