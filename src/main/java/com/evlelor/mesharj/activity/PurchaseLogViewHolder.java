/*
 * Caches one purchase-log row's views so PurchaseLogAdapter finds them once at inflation and
 * reuses them through the row tag.
 */
package com.evlelor.mesharj.activity;

import android.widget.ImageView;
import android.widget.TextView;

class PurchaseLogViewHolder {
    final  PurchaseLogAdapter adapter;
    TextView nameView;
    TextView priceView;
    ImageView statusView;
    TextView bankView;
    TextView timeView;
    TextView phoneView;
    
PurchaseLogViewHolder( PurchaseLogAdapter purchaseLogAdapter) {
	this.adapter = purchaseLogAdapter;
}
}
