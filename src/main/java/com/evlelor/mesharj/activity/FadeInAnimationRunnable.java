/*
 * Loads the fade-in animation from the application context, attaches it to the main activity's
 * bill button and then makes the button visible, so the fade plays as the button appears.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evlelor.mesharj.R;

class FadeInAnimationRunnable implements Runnable {
    final MainActivitySharjapp activity;

    FadeInAnimationRunnable(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        Animation animation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.fadein);
        this.activity.billButton.setAnimation(animation);
        this.activity.billButton.setVisibility(View.VISIBLE);
    }
}
