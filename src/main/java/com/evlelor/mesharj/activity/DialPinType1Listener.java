/*
 * Dials the stored pin in mode 1 through the adapter, which uses its pin type to choose the prefix
 * of the dialed code.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class DialPinType1Listener implements View.OnClickListener {
    final PinListAdapter adapter;
    private final String pin;

    DialPinType1Listener(PinListAdapter adapter, String pin) {
        this.adapter = adapter;
        this.pin = pin;
    }

    @Override
    public void onClick(View view) {
        adapter.dialPinCode(pin, 1, adapter.pinType);
    }
}
