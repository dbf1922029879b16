/*
 * List adapter for the operators screen. It binds each row through SimpleAdapter, then colors the
 * row's plan strip according to the operator key held in a hidden text view of that row. getView
 * lets the superclass inflate or reuse the row and fill it from the data maps first, so the key
 * read afterwards belongs to the current position.
 */
package com.evlelor.mesharj.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evlelor.mesharj.R;

import java.util.List;
import java.util.Map;

class OperatorColorAdapter extends SimpleAdapter {
    final OperatorsActivity activity;

    OperatorColorAdapter(OperatorsActivity operatorsActivity, Context context, List<? extends Map<String, ?>> data, int layout, String[] from, int[] to) {
        super(context, data, layout, from, to);
        this.activity = operatorsActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.operatornametext);
        view.findViewById(R.id.numtext);
        TextView colorplan = (TextView) view.findViewById(R.id.colorplantext);
        TextView openametextgone = (TextView) view.findViewById(R.id.openametextgone);
        String operator = openametextgone.getText().toString();
        // Keys compare case-insensitively. The two irancell keys share one color and the two
        // hamrahaval keys share another, while rightel and taliya each get their own.
        if (operator.equalsIgnoreCase("irancelldahemi")) {
            colorplan.setBackgroundColor(Color.parseColor("#ffbd00"));
        } else if (operator.equalsIgnoreCase("irancellehtebari")) {
            colorplan.setBackgroundColor(Color.parseColor("#ffbd00"));
        } else if (operator.equalsIgnoreCase("hamrahavaldahemi")) {
            colorplan.setBackgroundColor(Color.parseColor("#52C1DC"));
        } else if (operator.equalsIgnoreCase("hamrahavalehtebari")) {
            colorplan.setBackgroundColor(Color.parseColor("#52C1DC"));
        } else if (operator.equalsIgnoreCase("rightel")) {
            colorplan.setBackgroundColor(Color.parseColor("#B00B79"));
        } else if (operator.equalsIgnoreCase("taliya")) {
            colorplan.setBackgroundColor(Color.parseColor("#E80008"));
        } else {
            // Any other key gets a grey fallback. Because every branch sets a color, a recycled
            // row never keeps the previous row's strip color.
            colorplan.setBackgroundColor(Color.parseColor("#555555"));
        }
        return view;
    }
}
