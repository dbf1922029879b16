/*
 * Validates the change-profile form on submit and chooses one request. If the new password is
 * empty, only the email is changed. Otherwise a password change is sent once the repeat field
 * matches and the device is online. Errors go onto the field that caused them, and the requests go
 * through the activity's requestSender.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evlelor.mesharj.R;

class ChangeProfileClickListener implements OnClickListener {
	final ChangeProfile profile;
	private final TextView etOldPass;
	private final TextView etNewPass;
	private final TextView etReNewPass;
	private final TextView tvMail;
	ChangeProfileClickListener(ChangeProfile profile, TextView etOldPass, TextView etNewPass, TextView etReNewPass, TextView tvMail) {
		this.profile = profile;
		this.etOldPass = etOldPass;
		this.etNewPass = etNewPass;
		this.etReNewPass = etReNewPass;
		this.tvMail = tvMail;
	}
	
	public void onClick(View v ) {
		String oldPass = etOldPass.getText().toString();
        String newPass = etNewPass.getText().toString();
        String reNewPass = etReNewPass.getText().toString();
        // The email is stored on the activity on every click, even when validation fails below.
        profile.enteredEmail = tvMail.getText().toString();

        if (oldPass.length() < 1) {
           etOldPass.setError(profile.getString(R.string.enter_old_pass));

        } else if( newPass.length() < 1) {

            if(profile.userSession.isValidEmail(profile.enteredEmail)){
               profile.requestSender.changeEmail(profile.enteredEmail , oldPass);
            }else {
            	tvMail.setError(profile.getString(R.string.enter_valid_email));
                
            }

        } else if( newPass.equals(reNewPass)==false || etReNewPass.getText().length() < 1 ) {
        	etReNewPass.setError(profile.getString(R.string.repeat_new_pass));

        }else {
           // The password change also carries the entered email.
           if(profile.userSession.isNetworkConnected()) {
        	   profile.requestSender.changePassword(oldPass , newPass,profile.enteredEmail);
           
           }else {
        	   profile.userSession.showNoInternetDialog();
             
           }

        }

	}
}
