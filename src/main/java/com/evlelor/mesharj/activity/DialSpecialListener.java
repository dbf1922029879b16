/*
 * Third dial action, bound only for operator 1 rows: on click it passes the captured pin and
 * operator to dialUssd with action code 3.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class DialSpecialListener implements View.OnClickListener {
	private final int operator;
    final BankEntryAdapter adapter;
    private final String pin;
    DialSpecialListener(BankEntryAdapter bankEntryAdapter, String pin, int operator) {
this.adapter =bankEntryAdapter;
 this.pin=pin;
 this.operator= operator;   
            }

	@Override
	public void onClick(View v) {
		 
			this.adapter.dialUssd(pin,3,operator);
		
	}
}
