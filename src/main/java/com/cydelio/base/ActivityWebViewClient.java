/*
 * WebView client tied to a WebActivity that keeps the default URL-loading decision by deferring to
 * WebViewClient.
 */
package com.cydelio.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ActivityWebViewClient extends WebViewClient {
    final WebActivity activity;

    ActivityWebViewClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
