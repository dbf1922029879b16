/*
 * Closes the dialog and then calls the result activity's returnToMain, the same two steps as the
 * plain dismiss-result listener.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

class DismissResultRefreshListener implements View.OnClickListener {
    final PinResultActivity activity;
    private final Dialog dialog;

    DismissResultRefreshListener(PinResultActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.returnToMain();
    }
}
