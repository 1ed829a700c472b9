/*
 * Shows a web page whose title and URL come from an ActivityBean serialized into the intent extras
 * under its class name.
 */
package com.cydelio.activity;

import android.os.Bundle;

import com.cydelio.base.WebActivity;
import com.cydelio.model.ActivityBean;

public class Activity_Promotion extends WebActivity {
	private String title = "";
	private String url = "";
	@Override
	protected String getPageTitle() {
		return title;
	}

	@Override
	protected String getPageUrl() {
		return url;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityBean param = (ActivityBean)getIntent().getExtras().getSerializable(ActivityBean.class.getName());
		title = param.name;
		url = param.url;
		// The fields are filled before super.onCreate, so WebActivity gets these values when it
		// calls getPageTitle and getPageUrl.
		super.onCreate(savedInstanceState);
	}
}
