package com.evlelor.mesharj.activity;

import android.view.View;

/**
 * Magic icon handler; it dials USSD code 2 for the stored pin and operator.
 */
class DialMagicListener implements View.OnClickListener {
	private final int pOperator;
    final BankEntryAdapter adapter;
    private final String bPin;
    DialMagicListener(BankEntryAdapter bankEntryAdapter, String pCode, int pType) {
adapter =bankEntryAdapter;
 this.bPin=pCode;
 this.pOperator= pType;  
            }

	@Override
	public void onClick(View v) {
		
		this.adapter.dialUssd(bPin,2,pOperator);
		
	}
}
