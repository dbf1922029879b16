/*
 * Validates the two new-password fields when the button is clicked. If they pass, it sends the
 * first field's text with the stored token and username to the activity's profileService.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.widget.EditText;

import com.evlelor.mesharj.R;

class SetNewPasswordClickListener implements View.OnClickListener {
    final SetNewPasswordActivity activity;
    private final String token;
    private final String username;
 
    SetNewPasswordClickListener(SetNewPasswordActivity setNewPasswordActivity, String token, String username) {
    	this.activity = setNewPasswordActivity;
    	this.token=token;
    	this.username=username;
    }

	@Override
	public void onClick(View v) {
		EditText passOne = (EditText) activity.findViewById(R.id.edPass1);
		EditText passTwo = (EditText) activity.findViewById(R.id.edPass2);
		 final int length1 = passOne.getText().length();
		  final int length2 = passTwo.getText().length();
		  // Checks run in order and stop at the first failure, so only one error shows per click.
		  // The order is an empty first field, then a first field under 5 characters, then the
		  // same two checks on the second field, then a mismatch. For example, "abcd" against
		  // "abcde" reports the length error on the first field before any mismatch is checked.
		  if (length1 == 0) {
			passOne.setError(activity.getResources().getString(R.string.not_corect_phonenum));  
			
		  }else if( length1<5){
			  passOne.setError(activity.getResources().getString(R.string.not_corect_lengthpass));  
			   
		  }else if (length2 == 0) {
			passTwo.setError(activity.getResources().getString(R.string.not_corect_phonenum));  
			
		  }else if( length2<5){
			  passTwo.setError(activity.getResources().getString(R.string.not_corect_lengthpass));  
			   
		  }else if(!passOne.getText().toString().equals(passTwo.getText().toString())){
			passOne.setError(activity.getResources().getString(R.string.not_equal_pass));  
			
		  }else{
			  String pass=passOne.getText().toString();
			  activity.profileService.setNewPassword(token, pass, username);
		  }
	}

}
