/*
 * Shares this row's pin through the adapter, which sends the operator name and pin as plain text
 * through a chooser.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class SharePinListener implements View.OnClickListener {
    final PinListAdapter adapter;
    private final String pin;

    SharePinListener(PinListAdapter adapter, String pin) {
        this.adapter = adapter;
        this.pin = pin;
    }

    @Override
    public void onClick(View view) {
        adapter.sharePin(pin);
    }
}
