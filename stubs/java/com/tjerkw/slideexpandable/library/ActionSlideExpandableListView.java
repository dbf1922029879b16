// Stand-in for the SlideExpandableListView library: a ListView whose rows' "expandable" view starts hidden and is shown or hidden by the row's "expandable_toggle_button".
package com.tjerkw.slideexpandable.library;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {
    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        String pkg = getContext().getPackageName();
        final int toggleId = getResources().getIdentifier("expandable_toggle_button", "id", pkg);
        final int expandableId = getResources().getIdentifier("expandable", "id", pkg);
        final Set<Integer> open = new HashSet<Integer>();
        super.setAdapter(new ListAdapter() {
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = adapter.getView(position, convertView, parent);
                final View expandable = row.findViewById(expandableId);
                expandable.setVisibility(open.contains(position) ? VISIBLE : GONE);
                row.findViewById(toggleId).setOnClickListener(v -> {
                    // Rows toggle at once and independently, with no slide animation; the library
                    // animates the change and closes the previously opened row when another one
                    // opens.
                    if (!open.remove(position)) open.add(position);
                    expandable.setVisibility(open.contains(position) ? VISIBLE : GONE);
                });
                return row;
            }

            public int getCount() { return adapter.getCount(); }
            public Object getItem(int position) { return adapter.getItem(position); }
            public long getItemId(int position) { return adapter.getItemId(position); }
            public int getItemViewType(int position) { return adapter.getItemViewType(position); }
            public int getViewTypeCount() { return adapter.getViewTypeCount(); }
            public boolean hasStableIds() { return adapter.hasStableIds(); }
            public boolean isEmpty() { return adapter.isEmpty(); }
            public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
            public boolean isEnabled(int position) { return adapter.isEnabled(position); }
            public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
            public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
        });
    }
}
