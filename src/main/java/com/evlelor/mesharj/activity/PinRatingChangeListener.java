/*
 * Rating bar listener on PinActivity that turns the star count into a price label and a
 * highlighted step, then updates totals. The operator code chooses between the irancell and
 * rightel label arrays and the offset used. Zero stars are reset to one before the count is read.
 */
package com.evlelor.mesharj.activity;

import android.widget.RatingBar;

class PinRatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final PinActivity activity;

    PinRatingChangeListener(PinActivity pinActivity) {
        this.activity = pinActivity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (this.activity.operator == 1) {
            if (rating == 0.0f) {
                ratingBar.setRating(1.0f);
            }
            // Operator 1 reads the count n after any reset, shows irancellPriceLabels[n-1] and
            // highlights step n. For example, 2 stars give index 1 and step 2.
            int rateAmount = (int) ratingBar.getRating();
            this.activity.messageText.setText(this.activity.irancellPriceLabels[rateAmount - 1]);
            this.activity.highlightStep(rateAmount);
        } else if (this.activity.operator == 3) {
            if (rating == 0.0f) {
                ratingBar.setRating(1.0f);
            }
            int i = (int) ratingBar.getRating();
            // Operator 3 applies the same n-1 indexing to the rightel labels.
            this.activity.messageText.setText(this.activity.rightelPriceLabels[i - 1]);
            this.activity.highlightStep(i);
        } else if (this.activity.operator == 2) {
            if (rating == 0.0f) {
                ratingBar.setRating(1.0f);
            }
            int i = (int) ratingBar.getRating();
            // Operator 2 follows operator 1 exactly, using the irancell labels.
            this.activity.messageText.setText(this.activity.irancellPriceLabels[i - 1]);
            this.activity.highlightStep(i);
        } else {
            if (rating == 0.0f) {
                ratingBar.setRating(1.0f);
            }
            int i = (int) ratingBar.getRating();
            // Other codes index the irancell labels by n and highlight step n+1. For example, 2
            // stars give index 2 and step 3.
            this.activity.messageText.setText(this.activity.irancellPriceLabels[i]);
            this.activity.highlightStep(i + 1);
        }
        // updateTotals runs after every branch, so the totals follow each rating change.
        this.activity.updateTotals();
    }
}
