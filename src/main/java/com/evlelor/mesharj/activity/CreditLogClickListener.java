package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.evlelor.mesharj.R;
import com.devspark.appmsg.AppMsg;

/**
 * Opens the credit log only when the user id is above 200. Otherwise it shows a brief centred sign-up
 * message.
 */
class CreditLogClickListener implements OnClickListener{
	final CreditActivity activity;
	
	CreditLogClickListener(CreditActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		if(activity.userId > 200 ){
	        Intent log = new Intent(activity , CreditLogActivity.class);
	        activity.startActivity(log);
        }
        else {
        	final AppMsg appMsg = AppMsg.makeText(activity, R.string.signup_to_use_this_service, AppMsg.STYLE_ALERT);
            appMsg.setDuration(1000);
            appMsg.setLayoutGravity(Gravity.CENTER);
            appMsg.show();
        }
		
	}

}
