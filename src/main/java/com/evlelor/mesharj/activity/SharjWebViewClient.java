/*
 * Keeps links from the main activity's web strip out of the WebView and opens each one with an
 * ACTION_VIEW intent.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens links of the main activity's ads strip in the browser.
 */
class SharjWebViewClient extends WebViewClient {
    final MainActivitySharjapp activity;

    SharjWebViewClient(MainActivitySharjapp mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Returning true tells the WebView the link was handled, so it does not load the page
        // itself.
        return true;
    }
}
