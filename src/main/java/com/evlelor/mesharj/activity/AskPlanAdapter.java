/*
 * Binds the group and child maps to their layouts through SimpleExpandableListAdapter, then passes
 * every row view it produces to the Ask activity's helper.applyFont before returning it. Group
 * headings and child rows both get that step. The Ask reference is kept to reach that helper.
 */
package com.evlelor.mesharj.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;
import java.util.Map;

class AskPlanAdapter extends SimpleExpandableListAdapter {

    final Ask ask;

    AskPlanAdapter(Ask anActivity, Context context, List<? extends Map<String, ?>> groupData,
            int groupLayout, String[] groupFrom, int[] groupTo,
            List<? extends List<? extends Map<String, ?>>> childData, int childLayout,
            String[] childFrom, int[] childTo) {
        super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout,
                childFrom, childTo);
        ask = anActivity;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        // The superclass creates or reuses convertView and fills it from the child maps; the font
        // step is applied to that returned view.
        View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        ask.helper.applyFont(v);
        return v;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // Group headings go through the same font step as child rows.
        View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        ask.helper.applyFont(v);
        return v;
    }

}
