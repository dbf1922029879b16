/*
 * Handles clicks on the two bill log tabs. It swaps the hover and normal backgrounds and the red
 * and dark grey text colours between the left and right tabs. It records the chosen tab in
 * activity.tabType as 1 or 2 and asks the activity to show it. The second tab first needs a
 * network connection and a username that passes the numeric check.
 */
package com.evlelor.mesharj.activity;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evlelor.mesharj.R;

class BillTabClickListener implements OnClickListener {
	final BillLogActivity activity;
	private final TextView leftTab;
	private final TextView rightTab;
	BillTabClickListener(BillLogActivity activity, TextView leftBtn, TextView rightBtn) {
		this.activity = activity;
		this.leftTab = leftBtn;
		this.rightTab = rightBtn;
		
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.tabReport2){
			 
              if(!activity.userSession.isNetworkConnected() ) {
                  activity.showMessage(activity.getString(R.string.no_internet_connection_error));
					return;
              }
             
              // getUsername must parse as an integer; a value of 200 or less gets the login prompt
              // before any tab styling changes.
              if(Integer.parseInt(activity.userSession.getUsername()) <= 200){ 
            	  activity.showMessage(activity.getString(R.string.please_login_or_signup));
            	  return;
              }
		}
		
		// If the view is neither tab, these zeros stay as they are and both tabs get resource 0
		// and colour 0. showTab then runs with the unchanged tabType.
		int leftBgresId = 0;
        int rightBgId = 0;
        int leftTextColor = 0;
        int rightTextColor = 0;
        
        if(v.getId() == R.id.tabReport1) {
            leftBgresId = R.drawable.bg_btnbilltabl_hover;
            leftTextColor = Color.parseColor("#ff0000");
            
            rightBgId  = R.drawable.bg_btnbilltabr_normal;
            rightTextColor = Color.parseColor("#333333");
            activity.tabType = 1;
         
        }else if (v.getId() == R.id.tabReport2){
        	leftBgresId = R.drawable.bg_btnbilltabl_normal;
            leftTextColor = Color.parseColor("#333333");
            rightBgId = R.drawable.bg_btnbilltabr_hover;
            rightTextColor = Color.parseColor("#ff0000");
            activity.tabType = 2;
        }
       
        leftTab.setBackgroundResource(leftBgresId);
        leftTab.setTextColor(leftTextColor);
        rightTab.setBackgroundResource(rightBgId);
        rightTab.setTextColor(rightTextColor);
        activity.showTab(activity.tabType);
 
	}
	
	
}
