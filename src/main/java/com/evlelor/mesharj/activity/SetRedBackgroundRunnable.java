/*
 * When run, sets the main activity's selectWrap view background to the red circular drawable.
 */
package com.evlelor.mesharj.activity;

import com.evlelor.mesharj.R;

class SetRedBackgroundRunnable implements Runnable {
    final MainActivitySharjapp activity;

    SetRedBackgroundRunnable(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.selectWrap.setBackgroundResource(R.drawable.redcircularmain);
    }
}
