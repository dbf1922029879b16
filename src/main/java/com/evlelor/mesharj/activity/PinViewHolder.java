/*
 * Caches one pin row's text and icon views so getView can rebind a recycled row without repeating
 * its findViewById lookups.
 */
package com.evlelor.mesharj.activity;

import android.widget.ImageView;
import android.widget.TextView;

class PinViewHolder {
    TextView pinDisplayText;
    TextView doSharjText;
    ImageView magicIcon;
    ImageView bankIcon;
    ImageView specialIcon;
    ImageView sendIcon;
    final PinListAdapter adapter;

    PinViewHolder(PinListAdapter adapter) {
        this.adapter = adapter;
    }
}
