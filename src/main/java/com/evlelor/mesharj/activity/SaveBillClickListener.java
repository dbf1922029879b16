/*
 * Saves the entered bill id and pay id as a stored order with no payment, once neither field is
 * empty, and confirms with a message.
 */
package com.evlelor.mesharj.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.evlelor.mesharj.R;
import com.devspark.appmsg.AppMsg;

class SaveBillClickListener implements OnClickListener {
	final BillActivity activity;

	  SaveBillClickListener(BillActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {

        final String bill_id = activity.billIdEdit.getText().toString();
        final String billPayId = activity.billPayIdEdit.getText().toString();
        // The bill id is checked first, so only one field shows an error at a time.
        if(TextUtils.isEmpty(bill_id)){
            activity.billIdEdit.setError(activity.getString(R.string.enter_bill_id));

        }else if( TextUtils.isEmpty(billPayId) ){
            activity.billPayIdEdit.setError(activity.getString(R.string.enter_bill_payid));

        } else {
            // Unlike the pay path, the amount stored here is the fixed value 5000, and no network
            // check or purchase follows.
            activity.transactions.insertOrderIfAbsent(activity.email , activity.phoneNumber , 5000 , "300", 1 , 4 , activity.billType , bill_id , billPayId);
            final AppMsg appMsg = AppMsg.makeText(activity, R.string.bill_saved,AppMsg.STYLE_INFO);
            appMsg.setDuration(4000);
            appMsg.show();
        }
	}
}
