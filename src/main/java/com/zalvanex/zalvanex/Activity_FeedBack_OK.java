/*
 * Confirmation screen shown after feedback is accepted; its close button finishes it.
 */
package com.zalvanex.zalvanex;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cydelio.base.ActionBaseActivity;
import com.velbelio.utils.SharedPreferencesUtil;

public class Activity_FeedBack_OK extends ActionBaseActivity implements View.OnClickListener {

	Button button_close;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_close:
				finish();
				break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_ok);
		button_close = (Button) findViewById(R.id.button_close);
		button_close.setOnClickListener(this);
		// Only the message draft is removed, so the next feedback screen starts with the saved
		// contact and an empty message.
		SharedPreferencesUtil.clearSharedPreferencesKey(this, "feedback.content");
	}
}
