/*
 * Caches one bill log row's child views so BillLogAdapter can rebind a recycled row without
 * calling findViewById again.
 */
package com.evlelor.mesharj.activity;

import android.widget.ImageView;
import android.widget.TextView;

class BillLogViewHolder {
    final BillLogAdapter adapter;

	  BillLogViewHolder(BillLogAdapter adapter) {
        this.adapter = adapter;
    }

    TextView name;
	  TextView price;
	  ImageView statusIcon;
	  ImageView billIcon;
	  TextView phone;
	  TextView time;
}
