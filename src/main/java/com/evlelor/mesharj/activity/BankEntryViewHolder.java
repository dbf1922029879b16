/*
 * Holds the row views BankEntryAdapter finds once at inflation; the adapter stores it as the row's
 * tag, so rebinding a recycled row skips view lookups.
 */
package com.evlelor.mesharj.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class BankEntryViewHolder {
	final BankEntryAdapter adapter;
	  TextView nameView;
	  Button toggleButton;
	  TextView pinView;
	  TextView dateView;
	   TextView sharjView;
	   ImageView sendIcon;
	   ImageView amazingIcon;
	   ImageView deleteIcon;
	   ImageView specialIcon;

BankEntryViewHolder(BankEntryAdapter bankEntryAdapter) {
  adapter=bankEntryAdapter;
            }
}
