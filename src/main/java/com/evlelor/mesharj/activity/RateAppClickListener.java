/*
 * Handles the rate button of the result dialog. It closes the dialog, marks the comment status in
 * userSession, opens the market page when a market app exists, shows a long toast and then leaves
 * through exitOrReturnHome.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.evlelor.mesharj.R;

class RateAppClickListener implements OnClickListener {
	final BillResultActivity activity;
	private final Dialog dialog;
	RateAppClickListener(BillResultActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
		// The status is set before the page opens, so it stays true even when no market app is
		// found.
		activity.userSession.setBazarCommentStatus(true);
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evlelor.mesharj"));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Without a market app the page does not open, and the screen goes on.
		}
		Toast toast = Toast.makeText(activity, R.string.bazar_comment_msg,Toast.LENGTH_LONG);
		toast.show();
		activity.exitOrReturnHome();
	}
}
