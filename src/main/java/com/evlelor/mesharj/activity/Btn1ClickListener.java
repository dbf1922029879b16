/*
 * Records button one as the only selected choice by replacing the activity's buttonStates map with
 * a one-entry map, then hands control to addedphone.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

import java.util.HashMap;

class Btn1ClickListener implements View.OnClickListener {
    final listOfEntryPlanActivity activity;

    Btn1ClickListener(listOfEntryPlanActivity obj) {
        activity = obj;
    }

    @Override
    public void onClick(View view) {
        //mark btn1 as selected and continue with addedphone .
        activity.buttonStates=new HashMap<>();
        activity.buttonStates.put("btn1" , "select");
        activity.addedphone();

    }
}
