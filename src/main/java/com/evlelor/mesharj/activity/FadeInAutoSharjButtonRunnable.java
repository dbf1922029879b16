/*
 * Makes the main activity's top-up button appear with the fadein animation.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.evlelor.mesharj.R;

/**
 * Fades the activity's top-up button into view.
 */
class FadeInAutoSharjButtonRunnable implements Runnable {
    final MainActivitySharjapp activity;

    FadeInAutoSharjButtonRunnable(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        // The animation is attached just before the button becomes visible, so the fade plays as
        // it appears; like any view change this runs on the UI thread.
        this.activity.autoSharjButton.setAnimation(AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.fadein));
        this.activity.autoSharjButton.setVisibility(View.VISIBLE);
    }
}
