/*
 * Lists saved top-up cards from an OrderDao store and lets the user add, delete or dial them. The
 * store is opened in onCreate and again on every onResume, and closed in onPause, so store access
 * belongs to the resumed state. Each resume first copies cards kept in an older
 * numbered-preference layout into the store, guarded by a first-run flag, then reloads the list.
 * When no cards exist, a large add button replaces the empty list.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.logic.OrderDao;
import com.evlelor.mesharj.network.PrefsHelper;
import com.flurry.android.FlurryAgent;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.List;

public class SharjBankActivity extends Activity {

	/**
	 * Package-visible card store; reads and inserts through it need it open, which onResume
	 * ensures and onPause undoes.
	 */
	OrderDao sharjManager;
	private ActionSlideExpandableListView sharjList;
	private BankEntryAdapter sharjAdapter;
	private Vibrator vibrator;
	PrefsHelper appSettings;
	private ImageView addFirstButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharj_bank);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		sharjManager = new OrderDao(this);
		sharjManager.open();
		appSettings = new PrefsHelper(this);
		sharjAdapter = new BankEntryAdapter(this, SharjBankActivity.this);

		addFirstButton = (ImageView) this
				.findViewById(R.id.btn_addsharjfirst);
		addFirstButton.setOnClickListener(new SharjBankRefreshListener(this));

		this.findViewById(R.id.btnadd)
				.setOnClickListener(new SharjBankRetryListener(this));

		sharjList = (ActionSlideExpandableListView) findViewById(R.id.list);
		appSettings.applyFont(findViewById(android.R.id.content));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the open in onResume, so the store is released whenever the screen leaves the
		// foreground.
		sharjManager.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopened before migrating and refreshing, since both read or write the store.
		sharjManager.open();
		migrateOldPreferences();
		refreshSharjList();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start Flurry Session
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryAgent.logEvent(this.getClass().getSimpleName(), true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop Flurry Session
		FlurryAgent.onEndSession(this);
		FlurryAgent.endTimedEvent(this.getClass().getSimpleName());
	}

	/**
	 * This method refresh the list of sharj entries
	 */
	protected void refreshSharjList() {
		List list = sharjManager.getCards();
		// Items are replaced and the adapter reassigned on every call, so the list rebuilds from
		// the store's current cards.
		sharjAdapter.setItems(list);
		sharjList.setAdapter(sharjAdapter);
		// With zero cards the add-first button shows; with one or more it is removed from the
		// layout with GONE.
		if (sharjList.getCount() < 1) {
			addFirstButton.setVisibility(View.VISIBLE);
		} else {
			addFirstButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the call directly instead of opening the dialer; ACTION_CALL requires the CALL_PHONE
	 * permission.
	 */
	public void dialNumber(String phoneNumber) {
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNumber));
		startActivity(callIntent);
	}

	public void goBack(View view) {
		// A 20 ms vibration gives tap feedback before the screen closes.
		vibrator.vibrate(20);
		finish();
	}

	final void openAddSharj() {
		Intent i = new Intent(this, AddNewSharj.class);
		startActivity(i);
	}

	/**
	 * Builds a confirm dialog for deleting the card with this id; only the yes button's
	 * ConfirmDeleteListener receives the id, while the close icon and the no button get dismiss
	 * and cancel listeners.
	 */
	void showDeleteDialog(final long sharjId) {
		final Dialog dialog = new Dialog(SharjBankActivity.this);
		// A transparent window background and no title let the custom layout supply the whole look
		// of the dialog.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_ask_sendtiket);
		// set texts
		((TextView) dialog.findViewById(R.id.tvDialogText))
				.setText("آیا از حذف شارژ اطمینان دارید ؟");
		((TextView) dialog.findViewById(R.id.titleDialog))
				.setText("حذف شارژ");

		ImageView closeButton = (ImageView) dialog
				.findViewById(R.id.btnDismiss);
		closeButton.setOnClickListener(new DialogDismissListener(this, dialog));

		TextView cancelButton = (TextView) dialog.findViewById(R.id.btnNoSend);
		cancelButton.setOnClickListener(new DialogCancelListener(this, dialog));

		TextView yesButton = (TextView) dialog.findViewById(R.id.btnYesSend);
		yesButton.setOnClickListener(new ConfirmDeleteListener(this, sharjId, dialog));

		appSettings.applyFont(dialog.findViewById(android.R.id.content));
		dialog.show();
	}

	/**
	 * Copies cards saved under numbered preference keys into the card store;
	 * CHECKING_FOR_FIRST_RUN defaults to true when absent, so an install without the flag runs the
	 * copy.
	 */
	private void migrateOldPreferences() {
		try {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(SharjBankActivity.this);

			// The flag is written false before any card is copied, so this block runs at most once
			// even if copying later throws.
			if (settings.getBoolean("CHECKING_FOR_FIRST_RUN", true)) {
				// first run: move saved sharj cards from preferences to the card store
				settings.edit().putBoolean("CHECKING_FOR_FIRST_RUN", false)
						.commit();

				// max is the highest slot index and the loop includes it, e.g. max 3 checks slots
				// 0, 1, 2 and 3, while a missing max checks only slot 0.
				int max = settings.getInt("max", 0);

				for (int i = 0; i < max + 1; i++) {
					// Only slots whose state is 1 are copied; any other state is skipped.
					if (settings.getInt("state" + i, 0) == 1) {

						// map the stored operator index to the operator id
						int operator;
						// The stored operator is a numeric string, e.g. "2" becomes id 4 and "3"
						// becomes id 3; unknown numbers map to 0, and a non-numeric string throws
						// into the catch below.
						switch (Integer.parseInt(settings.getString(
								("operator" + i), "0"))) {
						case 0:
							operator = 1;
							break;
						case 1:
							operator = 2;
							break;
						case 2:
							operator = 4;
							break;
						case 3:
							operator = 3;
							break;

						default:
							operator = 0;
							break;
						}

						// A missing name falls back to a default card label and a missing code to
						// "0".
						sharjManager.insertCard(operator,
								settings.getString(("sharjname" + i),
										"کارت شارژ"),
								settings.getString(("code" + i), "0"));

					}
				}
				return;
			}

		} catch (Exception e) {
			// Any failure here is only printed, and onResume still refreshes the list from
			// whatever the store holds.
			e.printStackTrace();
		}

	}

}
