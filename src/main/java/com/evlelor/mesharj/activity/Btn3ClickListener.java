/*
 * Records button three as the only selected choice by replacing the activity's buttonStates map
 * with a one-entry map, then hands control to addedphone.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

import java.util.HashMap;

class Btn3ClickListener implements View.OnClickListener {
    final listOfEntryPlanActivity activity;

    Btn3ClickListener(listOfEntryPlanActivity obj) {
        activity = obj;
    }

    @Override
    public void onClick(View view) {
        //mark btn3 as selected and continue with addedphone .
        activity.buttonStates=new HashMap<>();
        activity.buttonStates.put("btn3" , "select");
        activity.addedphone();
    }
}
