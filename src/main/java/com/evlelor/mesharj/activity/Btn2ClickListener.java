/*
 * Records button two as the only selected choice by swapping in a fresh one-entry buttonStates map
 * on the activity, then calls its addedphone method.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

import java.util.HashMap;

class Btn2ClickListener implements View.OnClickListener {
    final listOfEntryPlanActivity activity;

    Btn2ClickListener(listOfEntryPlanActivity obj) {
        activity = obj;
    }

        @Override
        public void onClick(View view) {
            //mark btn2 as selected and continue with addedphone .
            activity.buttonStates=new HashMap<>();
            activity.buttonStates.put("btn2" , "select");
            activity.addedphone();
        }
}
