/*
 * Uses a PinActivity rating bar's star count as a purchase quantity. It writes the count with a
 * reshaped Persian unit word into the tvTransaction view, then recalculates the activity's totals.
 */
package com.evlelor.mesharj.activity;

import android.widget.RatingBar;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.network.PersianText;

class PinRatingCountListener implements RatingBar.OnRatingBarChangeListener {
    final PinActivity activity;

    PinRatingCountListener(PinActivity pinActivity) {
        this.activity = pinActivity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        TextView tvTransaction = (TextView) this.activity.findViewById(R.id.tvTransaction);
        // Zero stars are raised to one and a fixed one-unit label is shown. Other ratings are
        // truncated to an int, so 3.0 shows as "3" followed by the unit word.
        if (rating == 0.0f) {
            ratingBar.setRating(1.0f);
            tvTransaction.setText(PersianText.reshape(" 1 عدد "));
        } else {
            tvTransaction.setText(Integer.toString((int) rating) + PersianText.reshape(" عدد "));
        }
        this.activity.updateTotals();
    }
}
