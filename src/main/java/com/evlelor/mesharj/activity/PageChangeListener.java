package com.evlelor.mesharj.activity;

import android.support.v4.view.ViewPager;

/**
 * Page listener of the first-run pager; it reacts to no page change.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivitySharjapp activity;

    PageChangeListener(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * All three callbacks are empty; the interface requires them and no page event is handled.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
