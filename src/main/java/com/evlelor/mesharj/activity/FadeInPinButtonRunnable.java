/*
 * Makes the main activity's PIN button appear with the fadein animation.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.evlelor.mesharj.R;

/**
 * Fades the activity's PIN button into view.
 */
class FadeInPinButtonRunnable implements Runnable {
    final MainActivitySharjapp activity;

    FadeInPinButtonRunnable(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        // The animation is attached just before the button becomes visible, so the fade plays as
        // it appears; view changes must run on the UI thread.
        this.activity.pinButton.setAnimation(AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.fadein));
        this.activity.pinButton.setVisibility(View.VISIBLE);
    }
}
