/*
 * Chrome client for a WebActivity: page alerts become toasts instead of dialogs, and the
 * activity's loading bar is set to success once progress reaches 100.
 */
package com.cydelio.base;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cydelio.view.LoadingBar;

class ActivityWebChromeClient extends WebChromeClient {
    final WebActivity activity;

    ActivityWebChromeClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        activity.showToast(message);
        // Confirming lets the page's script continue; returning true tells the WebView that the
        // alert was handled.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress == 100) {
            activity.loadingBar
                    .setStatus(LoadingBar.Status.SUCCESS);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
