package com.evlelor.mesharj.activity;

import android.text.TextUtils;
import android.view.View;

/**
 * Opens a new support ticket prefilled with the failed payment's message and tracking number.
 */
class SendTicketClickListener implements View.OnClickListener {
    final ErrorPage activity;
    private final String message;

    SendTicketClickListener(ErrorPage errorPage, String errorMessage) {
        this.activity = errorPage;
        this.message = errorMessage;
    }

    @Override
    public void onClick(View v) {
        // A null or empty errorTitle falls back to the default title. The tracking number goes on
        // its own line.
        String title = TextUtils.isEmpty(this.activity.errorTitle) ? "پیگیری خرید ناموفق" : this.activity.errorTitle;
        this.activity.userSession.openAddTicket(1, title, this.message + "\nشماره پیگیری: " + this.activity.errorTid);
    }
}
