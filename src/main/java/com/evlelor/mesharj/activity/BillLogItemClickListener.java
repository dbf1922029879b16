/*
 * Opens the bill details screen for a tapped log row, using only the tags that BillLogAdapter set
 * on the row's views. When the status tag is not 1, BillActivity opens with the bill id and pay
 * id. Otherwise the tid tag decides: zero opens the same details, and a nonzero tid only raises an
 * alert when offline.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.network.IntentKeys;
import com.devspark.appmsg.AppMsg;

class BillLogItemClickListener implements OnItemClickListener {
	final BillLogActivity activity;
	
	BillLogItemClickListener(BillLogActivity activity) {
		this.activity = activity;
	}
	
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
		int tid = 0;
		String billId, payId;
		try{
			 // If the status tag is not numeric, the parse throws. The route below and the tid
			 // read are both skipped, so tid stays 0 and the details open.
			 int status = Integer.parseInt((view.findViewById(R.id.imgghabz).getTag()).toString());
			 
			 if(status != 1 ) {
				 	billId = (view.findViewById(R.id.tvPhoneNumber).getTag().toString());
					payId = (view.findViewById(R.id.tvTime).getTag().toString());
					Intent billDetail = new Intent(activity, BillActivity.class);
					billDetail.putExtra(IntentKeys.BILL_ID, billId);
					billDetail.putExtra(IntentKeys.BILL_PAY_ID, payId);
					activity.startActivity(billDetail);
					return;
			 }
			 
			 // tvName's tag is the row's tid. If it is not numeric, tid stays 0 and the details
			 // open below.
			 tid = Integer.parseInt( (view.findViewById(R.id.tvName).getTag().toString()) );
			 view.findViewById(R.id.tvPrice).getTag().toString();
			 
		}catch(NumberFormatException e) {
			// A parse failure is only logged, and the method goes on with tid as it stood.
			e.printStackTrace();
		}
		
		// A tid of 0 opens the details. A nonzero one only shows a message, and only when
		// offline.
		if(tid == 0 ) {
			billId = (view.findViewById(R.id.tvPhoneNumber).getTag().toString());
			payId = (view.findViewById(R.id.tvTime).getTag().toString());
			Intent billDetail = new Intent(activity, BillActivity.class);
			billDetail.putExtra(IntentKeys.BILL_ID, billId);
			billDetail.putExtra(IntentKeys.BILL_PAY_ID, payId);
			activity.startActivity(billDetail);
			 
		}else if(!activity.userSession.isNetworkConnected() ) {
			AppMsg.makeText(activity, R.string.no_internet_connection_error, AppMsg.STYLE_ALERT).show();
		}
			
	}

}
