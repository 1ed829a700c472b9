package com.cydelio.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.cydelio.view.LoadingBar;
import com.zalvanex.zalvanex.R;

/**
 * Screen that shows one web page: the action-bar title comes from getPageTitle() and the page from
 * getPageUrl(). The loading bar stays up until ActivityWebChromeClient reports 100 percent.
 */
public abstract class WebActivity extends ActionBaseActivity {
    LoadingBar loadingBar;
    private WebView webView;

    protected abstract String getPageTitle();

    protected abstract String getPageUrl();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_web);
        setActionBarTitle(getPageTitle());

        loadingBar = (LoadingBar) findViewById(R.id.s_web_loading);
        loadingBar.setStatus(LoadingBar.Status.LOADING);

        webView = (WebView) findViewById(R.id.s_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ActivityWebChromeClient(this));
        webView.setWebViewClient(new ActivityWebViewClient(this));
        webView.loadUrl(getPageUrl());
    }
}
