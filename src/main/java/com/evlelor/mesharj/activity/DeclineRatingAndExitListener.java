package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Same behaviour as DismissRatingAndExitListener.
 */
class DeclineRatingAndExitListener implements OnClickListener {
	final BillResultActivity activity;
	private final Dialog dialog;
	DeclineRatingAndExitListener(BillResultActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();			   
		activity.exitOrReturnHome();
	}
}
