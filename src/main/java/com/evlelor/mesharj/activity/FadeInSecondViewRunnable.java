/*
 * Loads the fade-in animation from the application context, attaches it to the main activity's web
 * view and then makes the view visible, so the fade plays as it appears.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evlelor.mesharj.R;

class FadeInSecondViewRunnable implements Runnable {
    final MainActivitySharjapp activity;

    FadeInSecondViewRunnable(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        Animation animation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.fadein);
        this.activity.webView.setAnimation(animation);
        this.activity.webView.setVisibility(View.VISIBLE);
    }
}
