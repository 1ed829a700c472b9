/*
 * Signs a user in by phone number and SMS code. One button asks the gateway to send a code to the
 * typed number. The other button checks the number and code, then posts them with the device id.
 * Each request is a VOMobile serialized with Gson and sent through the GateWay singleton, and the
 * reply comes back to one of the two inner handlers. On a "200" login reply, the token and mobile
 * from the reply's data field are written to default shared preferences, a login broadcast is sent
 * and the screen closes; any other code shows the server message as a toast.
 */
package com.zalvanex.zalvanex;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.zalvanex.util.DeviceIdUtil;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOMobile;
import com.zalvanex.model.VOUser;
import com.zalvanex.net.GateWay;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velbelio.utils.LogUtil;
import com.velbelio.utils.RegExpUtil;
import com.velbelio.utils.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class Activity_Login extends CommonActivity implements OnClickListener{
	final static String TAG = null;

	Button button_submit;
	Button button_code;
	EditText editText_mobile;
	EditText editText_code;
	
	/**
	 * Sends the typed number without any local check, together with whatever token is stored;
	 * SendCodeResponse reports the outcome as a toast.
	 */
	public void getMobileCodeThread(){
		VOMobile request = new VOMobile();
		request.mobile = editText_mobile.getText().toString();
		request.token = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "token");
		
		Gson gson = new Gson();
		String requestJson = gson.toJson(request);
		// the request carries the user token, so only the mobile number is logged
		LogUtil.e(TAG, "request_mobile=" + request.mobile);
		try {
			GateWay.getInstance(Activity_Login.this).getUserSMSCode(requestJson, new SendCodeResponse() );
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "传递的JSon格式不对， mobile=" + request.mobile);
			e.printStackTrace();
		}
	}
	
	public void loginWithMobileThread(){
		VOMobile request = new VOMobile();
		request.uuid = DeviceIdUtil.getDeviceId(this);
		request.mobile = editText_mobile.getText().toString();
		request.code_key = editText_code.getText().toString();
		// Both checks run before any network call; a failed check shows a dialog and returns, so
		// nothing is sent.
		if(!RegExpUtil.isMobilePhoneNumber(request.mobile)){
			showDialog("提示", "请输入正确的手机号码");
			return;
		}
		// The code needs at least 4 characters: "123" is refused and "1234" passes. No upper limit
		// is applied here.
		if(request.code_key.length() < 4){
			showDialog("提示", "请输入正确的验证码");
			return;
		}
		Gson gson = new Gson();
		String requestJson = gson.toJson(request);
		LogUtil.e(TAG, "request_JsonObject=" + requestJson);
		try {
			GateWay.getInstance(Activity_Login.this).loginWithMobile(requestJson, new IGetJsonResponse() );
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "传递的JSon格式不对， json=" + gson.toJson(request));
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the reply to the SMS code request. Only the JSONObject success overload adds
	 * behaviour; the other overrides pass straight to the library handler.
	 */
	class SendCodeResponse extends JsonHttpResponseHandler {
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
			// Success is decided by comparing resultCode with the string "200", not by the HTTP
			// status code.
			if(result.resultCode.equals("200")){
				showToast("验证码发送成功！");
			} else {
				showToast(result.resultMessage);
			}
			super.onSuccess(statusCode, headers, response);
		}
	}
	
	/**
	 * Handles the reply to the login request.
	 */
	class IGetJsonResponse extends JsonHttpResponseHandler {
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
			VOBase result = new Gson().fromJson(response.toString(), VOBase.class);
			if(result.resultCode.equals("200")){
				try {
					// The user record sits in the reply's nested "data" field. If that key is
					// missing, get throws JSONException, which is only printed, so nothing is
					// stored and the screen stays open.
					String data = response.get("data").toString();
					VOUser user = new Gson().fromJson(data, VOUser.class);
					// Token and mobile are written before the broadcast and finish, so both values
					// are already in preferences when the broadcast goes out.
					SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(Activity_Login.this), "token", user.token);
					SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(Activity_Login.this), "mobile", user.mobile);
					showToast("登陆成功");
					sendBroadCastLoginOK();
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(result.resultMessage);
			}
			super.onSuccess(statusCode, headers, response);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logon);
		button_submit = (Button) findViewById(R.id.button_submit);
		button_code = (Button) findViewById(R.id.button_code);
		button_submit.setOnClickListener(this);
		button_code.setOnClickListener(this);
		editText_mobile = (EditText) findViewById(R.id.editText_mobile);
		editText_code = (EditText) findViewById(R.id.editText_code);
	}

	/**
	 * Routes the two buttons by view id, then passes every click on to the base class handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			loginWithMobileThread();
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
