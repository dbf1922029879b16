/*
 * Removes the main activity's loading icon from the layout; GONE also frees the space it took.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

/**
 * Hides the activity's loading icon.
 */
class HideSharjIconRunnable implements Runnable {
    final MainActivitySharjapp activity;

    HideSharjIconRunnable(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.sharjIcon.setVisibility(View.GONE);
    }
}
