/*
 * Changes the signed-in user's phone number in two steps: request an SMS code for the new number,
 * then submit the number, the code and the stored token. A code request shows a loading indicator.
 * IGetJsonResponse dismisses it on every reply path, and an encoding failure dismisses it too. The
 * change request fills the shared mobile field and is answered by ChangeMobileLinster. On a "200"
 * reply, that handler sets RESULT_OK, saves the new number to default shared preferences and
 * closes the screen.
 */
package com.zalvanex.zalvanex;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOMobile;
import com.zalvanex.net.GateWay;
import com.zalvanex.net.TextFailureJsonHandler;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velbelio.utils.LogUtil;
import com.velbelio.utils.RegExpUtil;
import com.velbelio.utils.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class Activity_MobileSetting extends CommonActivity implements OnClickListener{
	final static String TAG = null;

	Button button_submit;
	Button button_code;
	EditText editText_mobile;
	EditText editText_code;
	/**
	 * A request object kept between calls. Each handler keeps the number its own request sent,
	 * and the success handler stores that one.
	 */
	VOMobile mobile = new VOMobile();
	
	/**
	 * The loading indicator shown here is dismissed on failure, on either success overload, or
	 * when the request cannot be encoded.
	 */
	public void getMobileCodeThread() {
		showLoading("正在获取验证码");
		VOMobile request = new VOMobile();
		request.mobile = editText_mobile.getText().toString();
		request.token = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "token");
		
		Gson gson = new Gson();
		String requestJson = gson.toJson(request);
		// the request carries the user token, so only the mobile number is logged
		LogUtil.e(TAG, "request_mobile=" + request.mobile);

		try {
			GateWay.getInstance(Activity_MobileSetting.this).getUserSMSCode(requestJson, new IGetJsonResponse() );
		} catch (UnsupportedEncodingException e) {
			dismissLoading();
			LogUtil.e(TAG, "传递的JSon格式不对， mobile=" + request.mobile);
			e.printStackTrace();
		}
	}
	
	/**
	 * Number, code and token are written into the shared field before validation, so a refused
	 * attempt still leaves its values there. The checks match the login screen: a code shorter
	 * than 4 characters, such as "123", is refused.
	 */
	public void changeMobileThread() {
		mobile.mobile = editText_mobile.getText().toString();
		mobile.code_key = editText_code.getText().toString();
		mobile.token = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "token");
		if(!RegExpUtil.isMobilePhoneNumber(mobile.mobile)){
			showDialog("提示", "请输入正确的手机号码");
			return;
		}
		if(mobile.code_key.length() < 4){
			showDialog("提示", "请输入正确的验证码");
			return;
		}
		Gson gson = new Gson();
		String requestJson = gson.toJson(mobile);
		// the request carries the user token, so only the mobile number is logged
		LogUtil.e(TAG, "request_mobile=" + mobile.mobile);

		try {
			GateWay
			.getInstance(Activity_MobileSetting.this)
			.updateMobileNum(requestJson, new ChangeMobileLinster() );
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "传递的JSon格式不对， mobile=" + mobile.mobile);
			e.printStackTrace();
		}
	}
	
	class ChangeMobileLinster extends JsonHttpResponseHandler{
		final String number = mobile.mobile;

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			LogUtil.w(TAG, bytesWritten + "/" + totalSize);
			super.onProgress(bytesWritten, totalSize);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			super.onSuccess(statusCode, headers, responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			LogUtil.e(TAG, "response=" + response.toString());
			VOBase result = new Gson().fromJson(response.toString(), VOBase.class);
			if(result.resultCode.equals("200")){
				showToast("修改手机号成功");
				setResult(RESULT_OK);
				// setResult comes before finish so the calling screen receives RESULT_OK. The
				// stored number is the handler's own copy, not the shared field's current value.
				SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences((Activity_MobileSetting.this)), "mobile", number);
				finish();
			} else {
				showToast(result.resultMessage);
			}
			super.onSuccess(statusCode, headers, response);
		}
	}
	
	/**
	 * Handles the reply to the SMS code request. It extends TextFailureJsonHandler rather than the
	 * plain library handler, and each completion override dismisses the loading indicator.
	 */
	class IGetJsonResponse extends TextFailureJsonHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			dismissLoading();
			super.onFailure(statusCode, headers, responseString, throwable);
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			LogUtil.w(TAG, bytesWritten + "/" + totalSize);
			super.onProgress(bytesWritten, totalSize);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			dismissLoading();
			super.onSuccess(statusCode, headers, responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			LogUtil.e(TAG, "response=" + response.toString());
			VOBase result = new Gson().fromJson(response.toString(), VOBase.class);
			// Only a non-"200" code gives visible feedback here, as a toast of the server message.
			if(result.resultCode.equals("200")){
				try {
					String data = response.get("data").toString(); 
					VOMobile mobile = new Gson().fromJson(data, VOMobile.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(result.resultMessage);
			}
			// Runs after the result check, so the indicator closes whatever the code was; a
			// JSONException from reading data is caught above and still reaches this line.
			dismissLoading();
			super.onSuccess(statusCode, headers, response);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_setting);
		button_submit = (Button) findViewById(R.id.button_submit);
		button_code = (Button) findViewById(R.id.button_code);
		button_submit.setOnClickListener(this);
		button_code.setOnClickListener(this);
		editText_mobile = (EditText) findViewById(R.id.editText_mobile);
		editText_code = (EditText) findViewById(R.id.editText_code);
	}

	@Override
	public void onClick(View v) {
		// Routes submit and code buttons by view id, then passes every click on to the base class
		// handler.
		switch (v.getId()) {
		case R.id.button_submit:
			changeMobileThread();
			break;
		case R.id.button_code:
			getMobileCodeThread();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
