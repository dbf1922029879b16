package com.evlelor.mesharj.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a progress dialog while each page loads and keeps links inside the WebView.
 */
class WebLoadingClient extends WebViewClient{
    final WebViewActivity activity;
    private ProgressDialog loadingDialog;

    WebLoadingClient(WebViewActivity webViewActivity){
        activity=webViewActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This throws if onPageFinished arrives with no earlier onPageStarted, because
        // loadingDialog would still be null.
        loadingDialog.dismiss();
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A fresh dialog is made for every page start; one still open from an earlier start is
        // dismissed first.
        if (loadingDialog != null) loadingDialog.dismiss();
        loadingDialog = ProgressDialog.show(activity, null, "loading, please wait...");
        loadingDialog.setCancelable(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url); //Load url in WebView :
        // Returning true makes the WebView load the link itself instead of handing it to a
        // browser.
        return true;
    }
}
