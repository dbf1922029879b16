/*
 * Dialog button handler whose click does nothing, so pressing the button has no effect beyond what
 * the dialog itself does.
 */
package com.evlelor.mesharj.activity;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final PointDetailsActivity activity;

    NoOpDialogListener(PointDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
