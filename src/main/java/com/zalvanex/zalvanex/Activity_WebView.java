package com.zalvanex.zalvanex;

import com.cydelio.base.WebActivity;

/**
 * Web page screen for the terms pages: the title is the manifest label and the address comes from
 * the "url" extra.
 */
public class Activity_WebView extends WebActivity {

	@Override
	protected String getPageTitle() {
		return "" + getTitle();
	}

	@Override
	protected String getPageUrl() {
		return getIntent().getExtras().getString("url");
	}
}
