/*
 * Opens a support ticket about a failed purchase, with the topic taken from the purchase type and
 * a message built from the row's displayed data.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.widget.TextView;

import com.evlelor.mesharj.R;

class ShareFailedPurchaseListener implements View.OnClickListener {
   final  PurchaseLogItemClickListener itemClickListener;
    private final int chtype;
   private final View view;
    
    ShareFailedPurchaseListener(PurchaseLogItemClickListener purchaseLogItemClickListener, int chtype, View view) {
this.itemClickListener = purchaseLogItemClickListener;
  this.chtype = chtype;

        this.view = view;
        
    }

    @Override
	public void onClick(View v) {
    	
    	 // maps the purchase's chtype to the ticket topic sent along with the message
    	 int topic=0;
         // Chtype 1 sends topic 2, chtype 2 sends topic 0, and any other chtype sends topic 1.
         switch (chtype) {
         case 1:
          
             topic=2;
             break;
         case 2:
              
             topic=0;
             break;
         default:
        	topic=1;
        	 break;
         }
         // Time and phone are read as shown from the view's tvTime and tvPhoneNumber, the ids
         // PurchaseLogAdapter fills, giving a two-line message.
         String message="تاریخ خرید: "+((TextView) view.findViewById(R.id.tvTime)).getText().toString() +"\n"
                 + "شماره تلفن: " +((TextView) view.findViewById(R.id.tvPhoneNumber)).getText().toString()+"\n";
         		
        		
         // The ticket screen is opened through the session of the activity owned by the item click
         // listener.
         itemClickListener.activity.session.openAddTicket(topic, "پیگیری خرید ناموفق", message);
	}
}
