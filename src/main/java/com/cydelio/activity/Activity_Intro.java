package com.cydelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.zalvanex.zalvanex.R;

/**
 * Start screen: shows the app name and an "进入" button that opens the main tabs.
 */
public class Activity_Intro extends Activity {
	private Button enterButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_intro);
		enterButton = (Button) findViewById(R.id.s_btn_enter);
		enterButton.setOnClickListener(new IntroClickListener(this));
	}

	final void onEnterClick() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
