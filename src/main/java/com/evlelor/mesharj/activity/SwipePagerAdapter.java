/*
 * Pager adapter with three fixed pages. Each page's layout is inflated fresh when the ViewPager
 * requests it and removed when the page is destroyed. The inflated view itself serves as the page
 * key, so isViewFromObject compares by identity.
 */
package com.evlelor.mesharj.activity;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlelor.mesharj.R;

public class SwipePagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int resId = 0;
        // getCount limits positions to 0 to 2, which map to swipe1, activity_score_swipe and
        // swipe4 in that order.
        switch (position) {

            case 0:
                resId = R.layout.swipe1;
                break;
            case 1:
                resId = R.layout.activity_score_swipe;
                break;
            case 2:
                resId = R.layout.swipe4;
                break;
        }
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent gives the view no layout params from the container. The
        // view is then added to the pager at index 0.
        View view = inflater.inflate(resId, null);

        ((ViewPager) container).addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no adapter state, so the pages are rebuilt from their layouts after
        // a restore.
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
