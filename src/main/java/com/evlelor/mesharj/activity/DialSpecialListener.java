package com.evlelor.mesharj.activity;

import android.view.View;

/**
 * Special icon handler; it dials USSD code 3, which is only wired up for operator 1.
 */
class DialSpecialListener implements View.OnClickListener {
	private final int pOperator;
    final BankEntryAdapter adapter;
    private final String bPin;
    DialSpecialListener(BankEntryAdapter bankEntryAdapter, String pCode, int pType) {
this.adapter =bankEntryAdapter;
 this.bPin=pCode;
 this.pOperator= pType;   
            }

	@Override
	public void onClick(View v) {
		 
			this.adapter.dialUssd(bPin,3,pOperator);
		
	}
}
