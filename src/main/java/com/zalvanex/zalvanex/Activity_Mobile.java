/*
 * Shows the phone number saved in default shared preferences and offers to bind or change it. With
 * no saved number, it opens the login screen and closes itself. With a saved number, it shows it,
 * adds a logout button in the title bar and lets button_bind open the mobile setting screen for a
 * result. A RESULT_OK from either launched screen reruns initView, so the display follows the
 * stored value.
 */
package com.zalvanex.zalvanex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.velbelio.utils.SharedPreferencesUtil;

public class Activity_Mobile extends CommonActivity implements OnClickListener {
	Button button_bind;
	TextView textView_title;
	TextView textView_mobile;
	String mobile;
	/**
	 * Request codes that onActivityResult uses to tell the two launched screens apart.
	 */
	final int REQUEST_MOBILE_SETTING = 1001;
	final int REQUEST_LOGIN = 1002;

	/**
	 * 显示当前用户的手机号码
	 */
	final void initView(){
		mobile = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "mobile");
		// Only an empty string counts as not bound.
		if(mobile.equals("")){
			textView_mobile.setText("未绑定手机号");
			button_bind.setText("绑定手机号码");
			Intent intent_to_activity = new Intent(this, Activity_Login.class);
			startActivityForResult(intent_to_activity, REQUEST_LOGIN);
			finish();
		} else {
			// button_right is inherited, not declared here. Its listener is set again on every
			// initView run, which replaces the previous one.
			button_right.setText("注销");
			button_right.setVisibility(View.VISIBLE);
			button_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only "mobile" is cleared; "token" stays. initView runs again so
					// the screen reflects the cleared value.
					SharedPreferencesUtil.clearSharedPreferencesKey(Activity_Mobile.this, "mobile");
					initView();
					sendBroadCastLoginOK();
				}
			});
			textView_mobile.setText(mobile);
			button_bind.setText("更改手机号码");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile);
		button_bind = (Button) findViewById(R.id.button_bind);
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_mobile = (TextView) findViewById(R.id.textView_mobile);
		button_bind.setOnClickListener(this);
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_MOBILE_SETTING:
			if(resultCode == RESULT_OK){
				initView();
			}
			break;
		case REQUEST_LOGIN:
			if(resultCode == RESULT_OK){
				initView();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * button_bind always opens the setting screen for a result, whichever label initView gave it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_bind:
			Intent intent_to_activity = new Intent(this, Activity_MobileSetting.class);
			startActivityForResult(intent_to_activity, REQUEST_MOBILE_SETTING);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

}
