/*
 * Recomputes the bill from the current id fields with BillCalculator. It then shares a multi-line
 * text built from the type name, bill id, pay id and amount through userSession.share.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.evlelor.mesharj.model.SharjInfo;

class ShareBillClickListener implements OnClickListener {
	final BillActivity activity;		
	
	ShareBillClickListener(BillActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		// The shared values come from the calculator result, so they reflect the id fields at the
		// time of the click.
		final SharjInfo sharjInfo = activity.billCalculator.calculate(activity.billIdEdit.getText().toString(), activity.billPayIdEdit.getText().toString());
		String msg = "";
        msg += sharjInfo.getTypeName();
        msg += " \n \u0634\u0646\u0627\u0633\u0647 \u0642\u0628\u0636: " + sharjInfo.getBillId();
        msg += " \n \u0634\u0646\u0627\u0633\u0647 \u067e\u0631\u062f\u0627\u062e\u062a: " + sharjInfo.getPayId();
        msg += " \n \u0645\u0628\u0644\u063a \u0642\u0628\u0636: " + sharjInfo.getAmount();
        activity.userSession.share(msg);
		
	}
}
