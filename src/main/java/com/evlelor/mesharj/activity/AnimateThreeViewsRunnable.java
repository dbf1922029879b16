/*
 * Loads three animations from the main activity's application context, attaches them to three of
 * its views and then makes those views visible. The ehtebar button fades in, the scroll view
 * slides in upward and the main layout slides in downward.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evlelor.mesharj.R;

class AnimateThreeViewsRunnable implements Runnable {
    final MainActivitySharjapp activity;

    AnimateThreeViewsRunnable(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        Animation animFadein = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.fadein);
        Animation animSlideDown = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.slide_in_down);
        Animation animSlideUp = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.slide_in_up);
        // Each animation is attached before its view becomes visible, so the view appears already
        // animating rather than jumping to its final state.
        this.activity.ehtebarButton.setAnimation(animFadein);
        this.activity.scrollView.setAnimation(animSlideUp);
        this.activity.mainLayout.setAnimation(animSlideDown);
        this.activity.scrollView.setVisibility(View.VISIBLE);
        this.activity.mainLayout.setVisibility(View.VISIBLE);
        this.activity.ehtebarButton.setVisibility(View.VISIBLE);
    }
}
