/*
 * Share icon of a bank row: it holds the pin and name captured at bind time and hands them to
 * shareRecord, which opens a text share chooser.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class ShareEntryListener implements View.OnClickListener{
    private final String bName;
	private final String bPin;
    final BankEntryAdapter adapter;
    ShareEntryListener(BankEntryAdapter bankEntryAdapter, String pCode, String pName) {
            this.adapter=bankEntryAdapter;
                    this.bPin=pCode;
                    this.bName= pName;
            }

	@Override
	public void onClick(View v) {
		this.adapter.shareRecord(bPin,bName);
	}
}
