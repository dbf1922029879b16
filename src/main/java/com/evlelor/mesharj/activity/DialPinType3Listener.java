/*
 * Dials the stored pin in mode 3 via the adapter; with pin type 1 this selects the *145* prefix
 * before the pin.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class DialPinType3Listener implements View.OnClickListener {
    final PinListAdapter adapter;
    private final String pin;

    DialPinType3Listener(PinListAdapter adapter, String pin) {
        this.adapter = adapter;
        this.pin = pin;
    }

    @Override
    public void onClick(View view) {
        adapter.dialPinCode(pin, 3, adapter.pinType);
    }
}
