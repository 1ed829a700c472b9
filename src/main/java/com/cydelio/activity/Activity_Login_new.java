/*
 * Logs in with a mobile number and an SMS code. requestVerifyCode validates the number, disables
 * the code button and sends request 9. On success the code returned by the server is kept in
 * sentCode and countdownTask is posted to the button. submitLogin checks the number and compares
 * the typed code with sentCode before sending request 17 with device and city data. A successful
 * login saves the user and makes the user's city the default. It then finishes with RESULT_OK,
 * while back finishes with RESULT_CANCELED.
 */
package com.cydelio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvanex.db.CityDatabaseHelper;
import com.zalvanex.zalvanex.R;
import com.zalvanex.util.CityCodeStore;
import com.zalvanex.util.NetworkUtils;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOMobile;
import com.zalvanex.model.VOMobileRes;
import com.zalvanex.model.VOUser;
import com.zalvanex.model.VOUserNew;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.util.CityUtil;
import com.cydelio.util.LoginHelper;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;
import com.velbelio.utils.RegExpUtil;

public class Activity_Login_new extends ActionBaseActivity {

	Button getCodeButton;
	private EditText mobileInput;
	private EditText codeInput;
	private Button loginButton;
	private String sentCode;
	/**
	 * Start value shown as "等待(60)" when the code is sent; countdownMillis is the delay before
	 * countdownTask first runs.
	 */
	int countdownSeconds = 60;
	private final int countdownMillis = 1000;
	final Runnable countdownTask = new LoginCountdownTask(this);

	private void initViews() {
		mobileInput = (EditText) findViewById(R.id.ed_mobile);
		codeInput = (EditText) findViewById(R.id.ed_ver);
		getCodeButton = (Button) findViewById(R.id.btn_get_ver);
		loginButton = (Button) findViewById(R.id.btn_login);

		loginButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	private void submitLogin() {
		String mobile = mobileInput.getText().toString();
		String code = codeInput.getText().toString();
		if (mobile == null || TextUtils.isEmpty(mobile)) {
			showDialog("提示", "请输入手机号码");
		} else if (!RegExpUtil.isMobilePhoneNumber(mobile)) {
			showDialog("提示", "请填写正确的手机号码");
		} else if (code == null || TextUtils.isEmpty(code)) {
			showDialog("提示", "请输入验证码");
		} else if (!code.equals(sentCode)) {
			showDialog("提示", "验证码失效请重试");
		} else {
			showLoading("正在登录");
			VOMobile mobileLogin = new VOMobile();
			mobileLogin.uuid = NetworkUtils.getUuid(mContext);
			mobileLogin.mobile = mobile;
			mobileLogin.code_key = code;
			mobileLogin.reg_id = ParamUtils.getRegistrationID();
			mobileLogin.city = ParamUtils.getCityCode();
			String parString = new Gson().toJson(mobileLogin);
			mHttpReq.execute(Activity_Login_new.this,
					17, parString);
		}
	}

	private void requestVerifyCode() {
		String mobile = mobileInput.getText().toString();
		if (mobile == null || TextUtils.isEmpty(mobile)) {
			showToast("请输入手机号");
		} else if (!RegExpUtil.isMobilePhoneNumber(mobile)) {
			showDialog("提示", "请填写正确的手机号码");
		} else {
			// Disabled while the request is pending; OnComplete and OnLoginError enable it again
			// on failure.
			getCodeButton.setEnabled(false);
			VOMobile codeRequest = new VOMobile();
			codeRequest.mobile = mobile;
			codeRequest.token = ParamUtils.getToken();
			String parString = new Gson().toJson(codeRequest);
			mHttpReq.execute(Activity_Login_new.this,
					9,
					parString);
		}
	}

	@Override
	public void OnComplete(int requestCode, VOBase obj) {
		switch (requestCode) {
		case 9:
			if (obj.resultCode.equals("200")) {
				VOMobileRes mobileRes = (VOMobileRes) obj;
				sentCode = mobileRes.data.code_key;
				getCodeButton.setText("等待(" + countdownSeconds + ")");
				getCodeButton.postDelayed(countdownTask, countdownMillis);
				showToast("验证码发送成功！");
			} else {
				getCodeButton.setEnabled(true);
				showToast(obj.resultMessage);
			}
			break;
		case 17:
			dismissLoading();
			if (obj.resultCode.equals("200")) {
				VOUser user = ((VOUserNew) obj).data;
				ParamUtils.saveUserInfo(user);
				LoginHelper.setLogined(true);
				//登入成功后将此城市作为默认城市
				ParamUtils.setCityCode(user.city_object.code);
				String cityName=CityDatabaseHelper.getInstance(this).getCityName(user.city_object.code);
				CityCodeStore.getInstance().saveCityCode(getApplicationContext(),user.city_object.code);
				ParamUtils.setCity(cityName);
				//使用登入成功后返回的数据保存区列表
				CityDatabaseHelper.getInstance(this).saveDistricts(user.city_object.areas);
				//登录之后，把判断重新定位标签置位false
				CityUtil.setHasLocationed(false);
				CityUtil.setHasCancelCitySwitchTip(false);
				setResult(RESULT_OK, null);
				this.finish();
			} else {
				getCodeButton.setEnabled(true);
				showToast(obj.resultMessage);
			}
			break;
		}
	}

	@Override
	public void OnLoginError(int requestCode, VOBase result) {
		// Shared error path for requests 9 and 17: it clears the loading dialog and lets the user
		// ask for a code again.
		dismissLoading();
		getCodeButton.setEnabled(true);
		showToast(result.resultMessage);
	}

	@Override
	public void onClick(View click) {
		switch (click.getId()) {
		case R.id.btn_get_ver:
			requestVerifyCode();
			break;
		case R.id.btn_login:
			submitLogin();
			break;
		case R.id.button_back:
			setResult(RESULT_CANCELED, null);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		actionbar_title.setText("绑定手机登录");
		initViews();
	}

}
