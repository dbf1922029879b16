package com.evlelor.mesharj.activity;

import android.view.View;
import android.widget.TextView;

import com.evlelor.mesharj.R;

/**
 * Click handler that opens a support contact for a failed purchase, filled from the list row it
 * was built with.
 */
class ShareFailedPurchaseListener implements View.OnClickListener {
   final  PurchaseLogItemClickListener itemClickListener;
    private final int action;
   private final View view;
    
    ShareFailedPurchaseListener(PurchaseLogItemClickListener purchaseLogItemClickListener, int action, View view) {
this.itemClickListener = purchaseLogItemClickListener;
  this.action = action;

        this.view = view;
        
    }

    @Override
	public void onClick(View v) {
    	
    	 // maps the chosen action to the code sent along with the message
    	 int iD=0;
         // Action 1 sends code 2, action 2 sends code 0, and any other action sends code 1.
         switch (action) {
         case 1:
          
             iD=2;
             break;
         case 2:
              
             iD=0;
             break;
         default:
        	iD=1;
        	 break;
         }
         // Reads time and phone from the row view held at construction, not from the clicked view
         // v.
         String emailText="تاریخ خرید: "+((TextView) view.findViewById(R.id.tvTime)).getText().toString() +"\n"
                 + "شماره تلفن: " +((TextView) view.findViewById(R.id.tvPhoneNumber)).getText().toString()+"\n";
         		
        		
         itemClickListener.activity.session.openAddTicket(iD, "پیگیری خرید ناموفق", emailText);
	}
}
