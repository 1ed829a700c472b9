/*
 * Feedback screen: the user enters a phone number or email and a message, which are validated and
 * posted with the session token as request action 39. Both fields are kept as a draft in default
 * shared preferences, restored in onCreate and saved in onPause. A 200 result closes this screen
 * and opens Activity_FeedBack_OK, which clears the saved message but keeps the contact.
 */
package com.zalvanex.zalvanex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOFeedBack;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;
import com.velbelio.utils.LogUtil;
import com.velbelio.utils.RegExpUtil;
import com.velbelio.utils.SharedPreferencesUtil;

public class Activity_FeedBack extends ActionBaseActivity implements View.OnClickListener {

	EditText editText_email;
	EditText editText_content;
	Button button_submit;
	protected static final String TAG = "Activity_FeedBack";

	@Override
	public void OnComplete(int action, VOBase response) {

		switch (action) {
			case 39:

				if (response.resultCode.equals("200")) {
					finish();
					startActivity(new Intent(this, Activity_FeedBack_OK.class));
				} else {
					showToast(response.resultMessage);
				}
				dismissLoading();
				break;
		}

	}

	/**
	 * Checks run in order and stop at the first failure with a toast: contact empty, contact
	 * neither a mobile number nor an email, message empty.
	 */
	private void feedback() {

		if (editText_email.getText().length() < 1) {
			showToast("请输入手机号码或者邮箱地址");
			return;
		}
		if (!RegExpUtil.isMobilePhoneNumber(editText_email.getText().toString()) && !RegExpUtil.isEmailRight(editText_email.getText().toString())) {
			showToast("请输入正确的手机号码或者邮箱地址");
			return;
		}
		if (editText_content.getText().length() < 1) {
			showToast("请输入反馈的内容");
			return;
		}
		doFeedBachThread();

	}

	private void doFeedBachThread() {
		VOFeedBack request = new VOFeedBack();
		request.token = ParamUtils.getToken();
		request.email = editText_email.getText().toString();
		request.content = editText_content.getText().toString();

		// With an empty token nothing is sent and no loading indicator is shown.
		if (!request.token.equals("")) {
			showLoading("正在提交");
			String request_JsonObject = new Gson().toJson(request);
			// the user token is masked before the request is logged
			LogUtil.e(TAG, "request_JsonObject=" + request_JsonObject.replace(request.token, "***"));
			mHttpReq.execute(this, 39, request_JsonObject);
		}
		return;
	}

	private void initView() {
		editText_email.setText(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "feedback.email"));
		editText_content.setText(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "feedback.content"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// button_right is the base-class action bar button that onCreate labels as submit and
			// makes visible.
			case R.id.button_right:
				feedback();
				break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		editText_email = (EditText) findViewById(R.id.editText_email);
		editText_content = (EditText) findViewById(R.id.editText_content);
		initView();
		button_right.setText("提交");
		button_right.setVisibility(View.VISIBLE);

		button_right.setOnClickListener(this);

	}
	
	@Override
	public void onPause() {
		// Saving on every pause keeps the draft when the screen is left, including when a
		// successful submit finishes it.
		SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "feedback.email", editText_email.getText().toString());
		SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "feedback.content", editText_content.getText().toString());
		super.onPause();
	}

}
