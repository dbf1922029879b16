/*
 * Runs the bill payment from the bill screen. It checks in turn that a price is shown, that the
 * amount is at least 10000, that BillCalculator accepts the two ids, and that the username passes
 * the numeric check. The first failure stops it with a message or the login dialog. Only then does
 * it log a FlurryAgent event and, when online, store the order and start the purchase.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.devspark.appmsg.AppMsg;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

class PayBillClickListener implements OnClickListener {
	final BillActivity activity;	
	
	PayBillClickListener(BillActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		
		// A shown price that is shorter than 2 characters after trimming counts as missing and
		// stops here.
		if (activity.priceView.getText().toString().trim().length() < 2){
            final AppMsg appMsg2 = AppMsg.makeText(activity, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0634\u0646\u0627\u0633\u0647 \u0642\u0628\u0636 \u0648 \u06cc\u0627 \u0634\u0646\u0627\u0633\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u0646\u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f!", AppMsg.STYLE_CONFIRM);
            appMsg2.setDuration(2000);
            appMsg2.show();
        } else {
            // Payment // 
        	final int priceInt = Integer.parseInt(activity.price);
        	final String bill_id = activity.billIdEdit.getText().toString();
        	final String billPayId = activity.billPayIdEdit.getText().toString();

            // Amounts below 10000 are refused, so 9999 stops here and 10000 goes on.
            if ( priceInt <  10000 ) {
                final AppMsg appMsg = AppMsg.makeText(activity, "\u0628\u0627 \u0639\u0631\u0636 \u067e\u0648\u0632\u0634\u060c \u0642\u0628\u0636 \u0647\u0627\u06cc \u06a9\u0645\u062a\u0631 \u0627\u0632 \u06f1\u06f0\u06f0\u06f0 \u062a\u0648\u0645\u0627\u0646 \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u06cc\u0633\u062a", AppMsg.STYLE_INFO);
                appMsg.setDuration(4000);
                appMsg.show();
            }
            else if ( ! activity.billCalculator.isValid(bill_id , billPayId) ) {
                final AppMsg appMsg = AppMsg.makeText(activity, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0634\u0646\u0627\u0633\u0647 \u0642\u0628\u0636 \u0648 \u06cc\u0627 \u0634\u0646\u0627\u0633\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u0646\u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f!", AppMsg.STYLE_CONFIRM);
                appMsg.setDuration(4000);
                appMsg.show();
            }else if( Integer.parseInt(activity.userSession.getUsername()) < 200) {
                activity.showLoginDialog();
            }else {
                final Map<String , String> billParams = new HashMap<String, String>();
                billParams.put("Price", ""+priceInt);
                billParams.put("Count", "1");
                billParams.put("Bill_Type", activity.typeView.getText().toString());
                billParams.put("UserId", activity.userSession.getUsername());
                // Registered means above 200, so a username of exactly 200 gets past the check
                // above but is logged as Not Registered.
                billParams.put("UserSatus", ( Integer.parseInt(activity.userSession.getUsername()) > 200 ) ? "Registered" : "Not Registered" );
                // logEvent runs before the network check, so it is called even when no purchase
                // follows.
                FlurryAgent.logEvent("Pay_BILL" , billParams);

                if( activity.userSession.isNetworkConnected() ) {
                    // The bill is stored first because startPurchase needs the returned record_id
                    // to link the payment to that row.
                    long record_id = activity.transactions.insertOrderIfAbsent(activity.email , activity.phoneNumber , priceInt , "300", 1 , 4 , activity.billType , bill_id , billPayId);
                    // The phone number, price, bill type and the literals "300", 1 and 4 match
                    // those given to insertOrderIfAbsent, so both calls describe one purchase.
                    activity.requestSender.startPurchase(activity.phoneNumber, priceInt, "300", 1, 4, activity.billType , record_id , null );
                }else {
                    activity.userSession.showNoInternetDialog();
                }
            }
        }
	}
}
