/*
 * On click, hides the menu held in the web view screen's menuHelper field and leaves the page as
 * it is.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {
    final WebViewActivity webActivity;

    WebBackClickListener(WebViewActivity activity) {
        webActivity = activity;
    }

    @Override
    public void onClick(View v) {
        webActivity.menuHelper.hideMenu();
    }
}
