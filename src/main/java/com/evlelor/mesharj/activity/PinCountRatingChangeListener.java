/*
 * Keeps the pin count in the transaction label in step with the rating bar, never letting it fall
 * below one, then has the activity recompute its totals.
 */
package com.evlelor.mesharj.activity;

import android.widget.RatingBar;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.network.PersianText;

class PinCountRatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final PinActivity activity;

    PinCountRatingChangeListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        TextView tvTrans = (TextView) activity.findViewById(R.id.tvTransaction);
        // A rating of 0 is reset to 1; fractional ratings are truncated, e.g. 2.5 shows as 2.
        if (rating == 0) {
            ratingBar.setRating(1);
            tvTrans.setText(PersianText.reshape(" 1 عدد "));
        } else {
            String ratingStr = Integer.toString((int) rating);
            tvTrans.setText(ratingStr + PersianText.reshape(" عدد "));
        }
        activity.updateTotals();
    }
}
