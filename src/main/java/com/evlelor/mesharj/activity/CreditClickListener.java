/*
 * Holds only the activity reference and does nothing else on click; the content and behaviour of
 * the dialog belong to the activity.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the use-credit dialog through activity.showCreditDialog().
 */
class CreditClickListener implements OnClickListener{
	final CreditActivity activity;
	
	CreditClickListener(CreditActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.showCreditDialog();
		
	}

}
