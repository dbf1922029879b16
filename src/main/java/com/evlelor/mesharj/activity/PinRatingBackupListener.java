/*
 * Maps the chosen star count on a PinActivity rating bar to a price label and a highlighted step,
 * then recalculates totals. The activity's operator code selects the label array and the indexing.
 * A rating of zero is pushed back to one star, so the lowest count read here is 1.
 */
package com.evlelor.mesharj.activity;

import android.widget.RatingBar;

class PinRatingBackupListener implements RatingBar.OnRatingBarChangeListener {
    final PinActivity activity;

    PinRatingBackupListener(PinActivity pinActivity) {
        this.activity = pinActivity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (this.activity.operator == 1) {
            if (rating == 0.0f) {
                ratingBar.setRating(1.0f);
            }
            // Operator 1: a count of n shows irancellPriceLabels[n-1] and highlights step n. For
            // example, 3 stars give index 2 and step 3.
            int rateAmount = (int) ratingBar.getRating();
            this.activity.messageText.setText(this.activity.irancellPriceLabels[rateAmount - 1]);
            this.activity.highlightStep(rateAmount);
        } else if (this.activity.operator == 3) {
            if (rating == 0.0f) {
                ratingBar.setRating(1.0f);
            }
            int i = (int) ratingBar.getRating();
            // Operator 3 uses the rightel labels with the same n-1 indexing.
            this.activity.messageText.setText(this.activity.rightelPriceLabels[i - 1]);
            this.activity.highlightStep(i);
        } else if (this.activity.operator == 2) {
            if (rating == 0.0f) {
                ratingBar.setRating(1.0f);
            }
            int i = (int) ratingBar.getRating();
            // Operator 2 reuses the irancell labels with n-1 indexing.
            this.activity.messageText.setText(this.activity.irancellPriceLabels[i - 1]);
            this.activity.highlightStep(i);
        } else {
            if (rating == 0.0f) {
                ratingBar.setRating(1.0f);
            }
            int i = (int) ratingBar.getRating();
            // Any other operator code indexes by n itself and highlights step n+1; for example, 1
            // star shows index 1 and step 2.
            this.activity.messageText.setText(this.activity.irancellPriceLabels[i]);
            this.activity.highlightStep(i + 1);
        }
        // Totals are recomputed after every change, whichever branch ran.
        this.activity.updateTotals();
    }
}
