/*
 * Caches the six child views of one support row so that getView skips repeated findViewById
 * lookups.
 */
package com.evlelor.mesharj.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SupportItemHolder
{
    TextView titleView;
    TextView timeView;
    ImageView statusIcon;
    TextView statusText;
    LinearLayout statusWrap;
    TextView colorView;
}
