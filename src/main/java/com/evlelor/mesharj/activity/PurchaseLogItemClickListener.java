/*
 * Routes taps on purchase log rows: the ticket id, UUID and charge type come from tags on the
 * row's name, price and status views, and the row then opens a result screen, triggers a status
 * fetch or shows a send-ticket dialog. Without a network connection only an alert appears. The
 * current dialog is held in a field that the dismiss, cancel and share listeners read to close it.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.devspark.appmsg.AppMsg;

class PurchaseLogItemClickListener implements AdapterView.OnItemClickListener {

    final PurchaseLogActivity activity;
    /**
     * Replaced on each showSendTicketDialog call and null until the first one.
     */
    Dialog dialog;

    PurchaseLogItemClickListener(PurchaseLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (activity.session.isNetworkConnected()) {
            View tvName = view.findViewById(R.id.tvName);
            // The name and status tags must parse as integers, otherwise parseInt throws
            // NumberFormatException.
            int tid = Integer.parseInt(tvName.getTag().toString());
            View tvPrice = view.findViewById(R.id.tvPrice);
            String uuid = tvPrice.getTag().toString();
            View tvStatus = view.findViewById(R.id.tvStatus);
            int chtype = Integer.parseInt(tvStatus.getTag().toString());

            // A tid of zero or less leads to the ticket dialog instead of a result.
            if (tid > 0) {
                // A UUID of "NOT_SET" means the status is fetched from the server instead of
                // opening the result.
                if (!TextUtils.isEmpty(uuid) && uuid != null && !uuid.equalsIgnoreCase("NOT_SET")) {
                    activity.openResultScreen(tid, uuid, chtype);
                } else {
                    activity.profileService.fetchPurchaseStatus(tid);
                }
            } else {
                showSendTicketDialog(view, chtype);
            }
        } else {
            AppMsg msg = AppMsg.makeText(activity, R.string.no_internet_connection_error, AppMsg.STYLE_ALERT);
            // 5000 ms keeps the no-connection alert up for five seconds.
            msg.setDuration(5000);
            msg.show();
        }
    }

    private void showSendTicketDialog(View view, final int chtype) {
        // Dialog operations.
        dialog = new Dialog(activity);
        // A transparent window background lets the layout's own shape show, and the no-title
        // feature has to be requested before setContentView.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ask_sendtiket);

        ImageView closeImage = (ImageView) dialog.findViewById(R.id.btnDismiss);
        closeImage.setOnClickListener(new DismissSendTicketListener(this));

        TextView noBtn = (TextView) dialog.findViewById(R.id.btnNoSend);
        noBtn.setOnClickListener(new CancelSendTicketListener(this));

        TextView okBtn = (TextView) dialog.findViewById(R.id.btnYesSend);
        // The share listener receives the charge type and the tapped row view.
        okBtn.setOnClickListener(new ShareFailedPurchaseListener(this, chtype, view));

        // Applies font
        activity.session.applyFont(dialog.findViewById(android.R.id.content));

        dialog.show();
    }
}
