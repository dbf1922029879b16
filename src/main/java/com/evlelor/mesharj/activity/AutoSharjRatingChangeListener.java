/*
 * Maps a rating bar's value to one of the activity's priceOptions, writes it into priceText and
 * highlights the matching option. A rating of 0 is raised to 1 so that the index rating - 1 is at
 * least 0.
 */
package com.evlelor.mesharj.activity;

import android.widget.RatingBar;

class AutoSharjRatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    final AutoSharjActivity activity;

    AutoSharjRatingChangeListener(AutoSharjActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating == 0) {
            ratingBar.setRating(1);
        }

        // Example: a rating of 3.0 shows priceOptions[2] and passes 3 to highlightPrice.
        int ratingNum = (int) ratingBar.getRating();
        activity.priceText.setText(activity.priceOptions[ratingNum - 1]);
        activity.priceText.setSelection(activity.priceText.getText().length());

        activity.highlightPrice(ratingNum);
    }

}
