/*
 * Acts as a back step for a dialog with two panels. While the second panel is visible, a click
 * switches back to the first; otherwise the click closes the dialog.
 */
package com.evlelor.mesharj.activity;

import android.app.Dialog;
import android.view.View;

import com.evlelor.mesharj.R;

class BackOrDismissClickListener implements View.OnClickListener {

    final AutoSharjActivity activity;
    private final Dialog dialog;

    BackOrDismissClickListener(AutoSharjActivity anActivity, Dialog aDialog) {
        activity = anActivity;
        dialog = aDialog;
    }

    @Override
    public void onClick(View v) {

        // isShown is true only when the view and all its ancestors are visible, so this tests the
        // panel that is actually on screen.
        if (dialog.findViewById(R.id.wrapRelLayout2).isShown()) {

            dialog.findViewById(R.id.wrapRelLayout1).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.wrapRelLayout2).setVisibility(View.GONE);

        } else {

            dialog.dismiss();

        }

    }

}
