package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Sends the credit form through activity.submit().
 */
class CreditClickListener implements OnClickListener{
	final CreditActivity activity;
	
	CreditClickListener(CreditActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.submit();
		
	}

}
