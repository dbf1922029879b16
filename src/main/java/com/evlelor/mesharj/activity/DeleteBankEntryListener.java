/*
 * Delete icon of a bank row: on click it looks up the entry at its captured position and asks the
 * activity to show the delete confirmation for that entry's id.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

import com.evlelor.mesharj.model.HistoryEntry;

class DeleteBankEntryListener implements View.OnClickListener {
	private final int position;
    final BankEntryAdapter adapter;
    DeleteBankEntryListener(BankEntryAdapter bankEntryAdapter, int position) {
	this.adapter = bankEntryAdapter;
this.position=position;
            }

	@Override
	public void onClick(View v) {
		this.adapter.activity.showDeleteDialog(((HistoryEntry) adapter.items.get(position)).getId());
	}
}
