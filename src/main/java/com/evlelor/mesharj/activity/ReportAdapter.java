/*
 * Adapter for credit-log rows built from AmountRange items. Each row shows the description,
 * formatted time and amount, with a green tick background for a credit and a red one for a debit.
 * Formatting and font come from the activity's userSession.
 */
package com.evlelor.mesharj.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.AmountRange;

import java.util.List;

/**
 * List adapter for credit-log rows: a credit in green, a debit in red.
 */
class ReportAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Null until setItems is called; getCount then reports 0, so the list stays empty.
	 */
	private List<AmountRange> items;
	final CreditLogActivity activity;

	public ReportAdapter(CreditLogActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; every field below is reset, so nothing carries over from
		// its earlier item.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_billlog_layout, parent, false);
		AmountRange item = items.get(position);
		// A positive credit marks the row as a credit; otherwise the debit is shown negated and
		// divided by 10, so a debit of 20000 shows as formatPrice(-2000) and a credit of 50000 as
		// formatPrice(5000), each followed by the toman label.
		boolean credit = item.getCredit() > 0;
		ImageView status = (ImageView) convertView.findViewById(R.id.tvStatus);
		((TextView) convertView.findViewById(R.id.tvName)).setText(item.getDescription());
		((TextView) convertView.findViewById(R.id.tvTime)).setText(activity.userSession.formatDateTime(item.getTime(), false));
		((TextView) convertView.findViewById(R.id.tvPrice)).setText(activity.userSession.formatPrice((credit ? item.getCredit() : -item.getDebit()) / 10) + " تومان");
		status.setBackgroundResource(credit ? R.drawable.bg_listcredit_lgreen : R.drawable.bg_listcredit_lred);
		status.setImageResource(credit ? R.drawable.ok : R.drawable.notok);
		// These rows have no phone or bill, so the shared layout's phone text and bill image are
		// hidden.
		convertView.findViewById(R.id.tvPhoneNumber).setVisibility(View.GONE);
		convertView.findViewById(R.id.imgghabz).setVisibility(View.GONE);
		// The font is applied after the texts are set, on the whole row.
		activity.userSession.applyFont(convertView);
		return convertView;
	}

	/**
	 * Only swaps the list; it does not call notifyDataSetChanged, so the caller has to refresh the
	 * list view.
	 */
	public void setItems(List<AmountRange> items) {
		this.items = items;
	}
}
