/*
 * Dismisses the dialog, then passes the tapped view's tag to the activity as the selected bank;
 * the tag must be a non-null Integer.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

class DialogTagSelectListener implements View.OnClickListener {
    final PinActivity activity;
    private final Dialog dialog;

    DialogTagSelectListener(PinActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        int tag = (Integer) view.getTag();
        activity.selectBank(tag);
    }
}
