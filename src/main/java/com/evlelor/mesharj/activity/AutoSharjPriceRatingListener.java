/*
 * Keeps the activity's price field in step with a rating bar. The whole-star rating selects an
 * entry of priceOptions, and the field shows it with the cursor at its end.
 */
package com.evlelor.mesharj.activity;

import android.widget.RatingBar;

/**
 * Same behaviour as AutoSharjRatingChangeListener: a rating of 0 becomes 1, then it picks
 * priceOptions[rating - 1].
 */
class AutoSharjPriceRatingListener implements RatingBar.OnRatingBarChangeListener {

    final AutoSharjActivity activity;

    AutoSharjPriceRatingListener(AutoSharjActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating == 0) {
            ratingBar.setRating(1);
        }
        // The value is read back from the bar so that the forced 1 is used. The cast drops half
        // stars, so 2.5 gives index 1. Ratings must stay within 1 to priceOptions.length.
        int ratingNum = (int) ratingBar.getRating();
        activity.priceText.setText(activity.priceOptions[ratingNum - 1]);
        activity.priceText.setSelection(activity.priceText.getText().length());
        activity.highlightPrice(ratingNum);
    }

}
