/*
 * Maps the star rating on the credit screen to a preset amount from amountChoices and highlights
 * the matching choice.
 */
package com.evlelor.mesharj.activity;

import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;

class RatingChangeListener implements OnRatingBarChangeListener{
	final CreditActivity activity;
	
	RatingChangeListener(CreditActivity activity){
		this.activity=activity;
	}
	
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		if(rating == 0.0) {
        	// A rating of zero is raised to one star, so the index below is at least 0; for
        	// example, 3 stars pick amountChoices[2].
        	ratingBar.setRating(1);
        }
        int intRating = (int) ratingBar.getRating();
        // amountChoices must hold at least as many entries as the bar has stars.
        activity.priceInput.setText(activity.amountChoices[intRating - 1]);                
        activity.setPriceHighlight(intRating);	
	}
}
