/*
 * Shows the about screen. onCreate inflates the layout, then initViews fills the version label
 * with the app version name and routes taps on three rows to onClick. Those taps open the feedback
 * screen, open a web view with a terms page passed under the "url" key, or open the phone dialer
 * with a fixed number.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvanex.zalvanex.Activity_FeedBack;
import com.zalvanex.zalvanex.Activity_WebView;
import com.zalvanex.zalvanex.R;
import com.cydelio.base.ActionBaseActivity;
import com.velbelio.utils.VersionUtil;

/**
 * 关于我们页面
 * 
 */
public class Activity_About extends ActionBaseActivity {
	private LinearLayout feedbackLayout, serviceLayout, callLayout;
	private TextView versionText;

	/**
	 * Ids that match no case fall through the switch untouched and are still handed to the base
	 * class below.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_feedback:
			// 反馈建议
			Intent intent = new Intent(this, Activity_FeedBack.class);
			startActivity(intent);
			break;
		case R.id.linear_service:
			// 服务条款
			Intent intent1 = new Intent(this, Activity_WebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://service.example/terms");
			intent1.putExtras(bundle);
			startActivity(intent1);
			break;
		case R.id.linear_call:
			// 联系我们
			Intent send = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
			startActivity(send);
			break;
		}
		// Runs after every branch, so the base class still sees each click, including the ones
		// this switch ignores.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
		initOptional();
	}

	private void initViews() {
		versionText = (TextView) findViewById(R.id.version);
		feedbackLayout = (LinearLayout) findViewById(R.id.linear_feedback);
		serviceLayout = (LinearLayout) findViewById(R.id.linear_service);
		callLayout = (LinearLayout) findViewById(R.id.linear_call);

		feedbackLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
		versionText.setText(VersionUtil.getAppVersionName(this));

	}

	private void initOptional() {
	}
}
