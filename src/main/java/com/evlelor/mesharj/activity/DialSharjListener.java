/*
 * Main dial action of a bank row: on click it passes the captured pin and operator to dialUssd
 * with action code 1.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class DialSharjListener implements View.OnClickListener {
    final BankEntryAdapter adapter;
	private final int operator;
    private final String pin;
    DialSharjListener(BankEntryAdapter bankEntryAdapter, String pin, int operator) {
 this.adapter=bankEntryAdapter;
 this.pin=pin;
 this.operator= operator;   
            }

	@Override
	public void onClick(View v) {
				    this.adapter.dialUssd(pin,1,operator);	
		
		
	}
}
