package com.evlelor.mesharj.activity;

import android.view.View;

/**
 * Charge button handler; it dials USSD code 1 for the stored pin and operator.
 */
class DialSharjListener implements View.OnClickListener {
    final BankEntryAdapter adapter;
	private final int pOperator;
    private final String bPin;
    DialSharjListener(BankEntryAdapter bankEntryAdapter, String pCode, int pType) {
 this.adapter=bankEntryAdapter;
 this.bPin=pCode;
 this.pOperator= pType;   
            }

	@Override
	public void onClick(View v) {
				    this.adapter.dialUssd(bPin,1,pOperator);	
		
		
	}
}
