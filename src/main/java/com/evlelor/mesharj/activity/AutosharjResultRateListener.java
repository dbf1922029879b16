package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.evlelor.mesharj.R;

class AutosharjResultRateListener implements OnClickListener {

	final AutosharjResultActivity activity;
	private final Dialog dialog;

	AutosharjResultRateListener(AutosharjResultActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Marked as commented before the launch, so the prompt is not offered again even when no
		// app can open the market link.
		activity.userSession.setBazarCommentStatus(true);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=com.evlelor.mesharj"));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Without a market app the page does not open, and the screen goes on.
		}
		// show a toast with the comment hint
		Toast.makeText(activity, R.string.bazar_comment_msg,
				Toast.LENGTH_LONG).show();
		// Runs on every path, including when the market page could not be opened.
		activity.finishOrOpenMain();
		
	}
}
