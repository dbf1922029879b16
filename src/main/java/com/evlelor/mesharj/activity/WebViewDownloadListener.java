/*
 * Does not let the WebView download files itself: each download is handed to another app with an
 * ACTION_VIEW intent for its url.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands each WebView download to a viewer for its url.
 */
class WebViewDownloadListener implements DownloadListener {
    final WebViewActivity activity;

    WebViewDownloadListener(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The user agent, content disposition, mime type and length are ignored; only the url is
        // passed on.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
