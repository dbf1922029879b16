/*
 * Fills an expandable list for listOfEntryPlanActivity from lists of group and child maps; the
 * base SimpleExpandableListAdapter copies the value under each from key into the view with the
 * matching to id.
 */
package com.evlelor.mesharj.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;
import java.util.Map;

class EntryPlanExpandableAdapter extends SimpleExpandableListAdapter
{
    final listOfEntryPlanActivity activity;

    /**
     * groupFrom and groupTo pair by index, as do childFrom and childTo: the value under
     * groupFrom[0] goes into the view whose id is groupTo[0].
     */
    EntryPlanExpandableAdapter(listOfEntryPlanActivity obj,Context context, List<? extends Map<String,?>> groupData, int groupLayout, String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData, int childLayout, String[] childFrom, int[] childTo)
    {
        super(context,groupData,groupLayout,groupFrom,groupTo,childData,childLayout,childFrom,childTo);
        activity=obj;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // The base class reuses convertView when given one or inflates childLayout, then binds the
        // child's map; the view is returned unchanged.
        convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows are built the same way from groupLayout and the group's map.
        convertView = super.getGroupView(groupPosition,isExpanded,convertView,parent);
        return convertView;
    }
}
