/*
 * Builds the operator title from the adapter's pin type and price plus a formatted current date,
 * then hands them with the pin to the adapter's savePinToBank, which stores the card and shows a
 * saved message.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class SavePinToBankListener implements View.OnClickListener {
    final PinListAdapter adapter;
    private final String pin;

    SavePinToBankListener(PinListAdapter adapter, String pin) {
        this.adapter = adapter;
        this.pin = pin;
    }

    @Override
    public void onClick(View view) {
        String operatorName = adapter.activity.buildOperatorTitle(adapter.pinType, adapter.pinPrice);
        String date = adapter.activity.appUtils.formatDateTime(adapter.activity.appUtils.getCurrentDateTime(), false);
        adapter.savePinToBank(pin, adapter.pinType, operatorName, date);
    }
}
