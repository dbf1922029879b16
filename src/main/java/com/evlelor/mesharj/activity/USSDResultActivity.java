/*
 * Shows the result of a top-up purchase, with price, phone number and charge type taken from
 * intent extras, and counts the purchase. Leaving through back or the back view goes through
 * maybeShowRatePrompt, which either shows a dialog asking for a market comment or opens the main
 * screen and finishes. The result buttons lead to support, to UssdHelp, or simply close the
 * screen.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;

public class USSDResultActivity extends Activity implements OnClickListener {

	PrefsHelper appSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_natije);
		Intent intent = getIntent();
		// Without a code extra the screen closes at once; the return also skips the counter
		// increment, so only intents carrying code are counted.
		if (!intent.hasExtra("code")) {
			finish();
			return;
		}
		appSettings = new PrefsHelper(this);

		String phoneNumber = intent.getStringExtra("com.evlelor.mesharj.phonenumber");
		// Missing extras fall back to 0 for price and -1 for operator and charge type, which
		// buildChargeTypeText turns into the pin prefix with no operator name.
		int price = intent.getIntExtra("com.evlelor.mesharj.price", 0);
		int operatorCode = intent.getIntExtra("operator", -1);
		// The price shown is the extra divided by ten with integer division, e.g. 25000 shows as
		// 2500 and 25009 also shows as 2500.
		int typeOfCharge = intent.getIntExtra("com.evlelor.mesharj.chtype", -1);

		// show details to user
		((TextView) this.findViewById(R.id.tvPrice)).setText(PersianText
				.reshape(((price / 10) + " تومان ")));
		((TextView) this.findViewById(R.id.tvPhone)).setText(phoneNumber);
		((TextView) this.findViewById(R.id.tvChargeType)).setText(PersianText
				.reshape(buildChargeTypeText(operatorCode, typeOfCharge)));

		// setup buttons
		TextView retryBtn = (TextView) this.findViewById(R.id.btnRetry);
		retryBtn.setOnClickListener(this);

		TextView closeBtn = (TextView) this.findViewById(R.id.btnCorrect);
		closeBtn.setOnClickListener(this);

		Button helpButton = (Button) this.findViewById(R.id.btnUSSDHelp);
		helpButton.setOnClickListener(this);

		appSettings.applyFont(findViewById(android.R.id.content));

		// Counted once for each onCreate that passes the code check.
		appSettings.incrementPurchaseCount();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// ask for a Bazar comment on every fifth purchase until the user has commented
	private void maybeShowRatePrompt() {
		// The prompt shows when the success count is a multiple of five and no comment is
		// recorded, e.g. counts 5 and 10 prompt while 7 opens the main screen directly; a count of
		// 0 also prompts.
		if (appSettings.getPurchaseSuccessCount() % 5 == 0
				&& (!appSettings.isBazarCommented())) {
			// inflate custom dialog box layout
			final Dialog dialog = new Dialog(USSDResultActivity.this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_ask_sendtiket);

			// set texts
			String msg = getString(R.string.rate_us_in_bazar);
			((TextView) dialog.findViewById(R.id.tvDialogText))
					.setText(PersianText.reshape(msg));
			((TextView) dialog.findViewById(R.id.titleDialog))
					.setText(PersianText.reshape("نظر در بازار"));

			// actions
			ImageView closeButton = (ImageView) dialog
					.findViewById(R.id.btnDismiss);
			closeButton.setOnClickListener(new UssdDismissClickListener(this,
					dialog));

			TextView cancelButton = (TextView) dialog
					.findViewById(R.id.btnNoSend);
			TextView yesButton = (TextView) dialog.findViewById(R.id.btnYesSend);
			cancelButton.setText(PersianText.reshape("الان نه"));
			yesButton.setText(PersianText.reshape("نظر در بازار"));
			cancelButton.setOnClickListener(new UssdCloseClickListener(this,
					dialog));

			yesButton.setOnClickListener(new UssdRateClickListener(this, dialog));

			appSettings.applyFont(dialog.findViewById(android.R.id.content));
			dialog.show();
		} else {
			openMainActivity();
		}
	}

	public void goBack(View view) {
		maybeShowRatePrompt();
	}

	@Override
	public void onBackPressed() {
		maybeShowRatePrompt();
	}

	/**
	 * Finishing after starting the main screen removes this result screen from the back stack.
	 */
	final void openMainActivity() {
		Intent intent = new Intent(this, MainActivitySharjapp.class);
		startActivity(intent);
		finish();
	}

	/**
	 * A charge type of 2 gives the auto prefix and any other value the pin prefix; operator codes
	 * 1 to 4 append a name and other codes append nothing, e.g. operator 3 with type 2 gives the
	 * auto prefix followed by the third name.
	 */
	private String buildChargeTypeText(int operatorCode, int typeOfCharge) {
		String text = typeOfCharge == 2 ? "اتوشارژ "
				: "پین ";
		switch (operatorCode) {
		case 1:
			text += "ایرانسل";
			break;
		case 2:
			text += "همراه اول";
			break;
		case 3:
			text += "رایتل";
			break;
		case 4:
			text += "تالیا";
			break;
		}
		return text;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRetry:
			Intent intent = new Intent(this, SupportActivity.class);
			startActivity(intent);
			break;
		case R.id.btnCorrect:
			// Closes without the rate prompt, unlike back.
			finish();
			break;
		case R.id.btnUSSDHelp:
			Intent ussdIntent = new Intent(this, UssdHelp.class);
			startActivity(ussdIntent);
			break;
		default:
			break;
		}
	}
}
