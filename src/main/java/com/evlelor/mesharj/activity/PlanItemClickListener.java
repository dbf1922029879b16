/*
 * Handles a tap on a plan-group row. It vibrates briefly, reads the row's group name and opens
 * listOfEntryPlanActivity with the screen's operator and that group as extras.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Opens the plans of the tapped group for the screen's operator.
 */
class PlanItemClickListener implements AdapterView.OnItemClickListener {
    final ListOfPlanActivity activity;
    final Vibrator vibrator;

    PlanItemClickListener(ListOfPlanActivity listOfPlanActivity, Vibrator vibrator) {
        this.activity = listOfPlanActivity;
        this.vibrator = vibrator;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.vibrator.vibrate(20);
        // Each row item must be a Map holding a "plangroup" entry; a non-String value fails the
        // cast when it is put into the intent.
        Object group = ((Map) parent.getItemAtPosition(position)).get("plangroup");
        Intent intent = new Intent(this.activity, listOfEntryPlanActivity.class);
        // The current operator goes along so the next screen lists that operator's plans of the
        // chosen group.
        intent.putExtra("operator", this.activity.operator);
        intent.putExtra("plangroup", (String) group);
        this.activity.startActivity(intent);
    }
}
