/*
 * SimpleAdapter that fills rows from maps and then applies the activity's operator background to
 * each row view.
 */
package com.evlelor.mesharj.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Gives each plan group row the background of the screen's operator.
 */
class PlanListAdapter extends SimpleAdapter {
    final ListOfPlanActivity activity;

    PlanListAdapter(ListOfPlanActivity listOfPlanActivity, Context context, List<? extends Map<String, ?>> data, int layout, String[] from, int[] to) {
        super(context, data, layout, from, to);
        this.activity = listOfPlanActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // A backgroundResId of 0 means no background was chosen, so the row keeps the one from its
        // layout.
        if (this.activity.backgroundResId != 0) {
            view.setBackgroundResource(this.activity.backgroundResId);
        }
        return view;
    }
}
