/*
 * Second dial action of a bank row: on click it passes the captured pin and operator to dialUssd
 * with action code 2.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class DialMagicListener implements View.OnClickListener {
	private final int operator;
    final BankEntryAdapter adapter;
    private final String pin;
    DialMagicListener(BankEntryAdapter bankEntryAdapter, String pin, int operator) {
adapter =bankEntryAdapter;
 this.pin=pin;
 this.operator= operator;  
            }

	@Override
	public void onClick(View v) {
		
		this.adapter.dialUssd(pin,2,operator);
		
	}
}
