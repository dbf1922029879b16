/*
 * Handles a back or close tap on a two-panel dialog: while the second panel is visible it switches
 * back to the first panel, and otherwise it dismisses the dialog.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

import com.evlelor.mesharj.R;

class BackOrDismissListener implements View.OnClickListener {
    final PinActivity activity;
    private final Dialog dialog;

    BackOrDismissListener(PinActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // isShown is false if this panel or any ancestor is hidden.
        if (dialog.findViewById(R.id.wrapRelLayout2).isShown()) {
            dialog.findViewById(R.id.wrapRelLayout1).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.wrapRelLayout2).setVisibility(View.GONE);
        } else {
            dialog.dismiss();
        }
    }
}
