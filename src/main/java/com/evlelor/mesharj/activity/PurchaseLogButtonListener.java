package com.evlelor.mesharj.activity;

import android.view.View;

/**
 * Gate for loading the purchase log, decided by the numeric user id.
 */
class PurchaseLogButtonListener implements View.OnClickListener {
    final PurchaseLogActivity activity;
    PurchaseLogButtonListener(PurchaseLogActivity activity) {
              this.activity =activity;
    }

    @Override
    public void onClick(View v) {
    
    	    // only user ids above 200 may load the log; others are asked to sign up
    	    if(Integer.parseInt(activity.session.getUsername())>200){
   			activity.profileService.loadPurchaseLog();
    	    }else
   			activity.showSignupRequired();
    }
}
