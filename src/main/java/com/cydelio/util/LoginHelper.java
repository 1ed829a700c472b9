/*
 * Gets the user logged in or silently registered, then reports the outcome to one SwitchListener
 * as the stored action code plus a success flag. login either answers at once from a static
 * logged-in flag or starts the login screen for a result, which the hosting Activity must pass
 * back through onActivityResult. The two register methods post a Gson-encoded device record as
 * request type 1, and the type 1 reply handled in OnComplete saves the user id and token.
 */
package com.cydelio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalvanex.model.VOBase;
import com.zalvanex.model.VODevice;
import com.zalvanex.model.VOUser;
import com.zalvanex.model.VOUserNew;
import com.zalvanex.util.NetworkUtils;
import com.cydelio.activity.Activity_Login_new;
import com.cydelio.callback.ResponseListener;
import com.cydelio.callback.SwitchListener;
import com.cydelio.http.HttpReq;
import com.cydelio.model.Bean;
import com.cydelio.view.EmptyPlaceholder;
import com.google.gson.Gson;

/****
 * 登录帮助类*/
public class LoginHelper implements ResponseListener{
	private Context mContext;
	private EmptyPlaceholder mDialog;

	public final int ACTIVITY_LOGIN_CD = 104;
	private SwitchListener listener; //监听登录提供不同接口，用于回调
	/**
	 * Static, so it is shared by every helper instance; the latest login or registWithUUIDToken
	 * call decides the code that every later callback reports.
	 */
	private static int loginAction; //表示调用接口，设登录后回调

	private static boolean isLogined = false;

	public static boolean isLogined() {
		return isLogined;
	}

	public static void logout() {
		LoginHelper.setLogined(false);
		ParamUtils.clearUserInfo();
	}

	public static void setLogined(boolean isLogined) {
		LoginHelper.isLogined = isLogined;
	}

	private HttpReq mHttpReq;

	public LoginHelper(Context context, SwitchListener listener) {
		mContext = context;
		this.listener = listener;
		mHttpReq = new HttpReq(this);
	}

	@Override
	public void OnCompleteNew(int type, Bean res) {
	}

	public void login(int action) {
		loginAction = action;
		if (isLogined) {
			if (listener != null) {
				listener.onSwitch(loginAction, true);
			}
		} else {
			// mContext must be an Activity here, or the cast throws ClassCastException.
			Intent intent = new Intent(mContext, Activity_Login_new.class);
			((Activity) mContext).startActivityForResult(intent, ACTIVITY_LOGIN_CD);
		}
	}

	/**用户登录完毕，在Activity的onActivityResult中调用此方法**/
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==ACTIVITY_LOGIN_CD) {
			if (resultCode==Activity.RESULT_OK) {
				if (listener!=null) {
					listener.onSwitch(loginAction, true);
				}
			} else {
				if (listener!=null) {
					listener.onSwitch(loginAction, false);
				}
			}
		}
	}

	@Override
	public void OnComplete(int type, VOBase res) {
		switch (type) {
		case 1:
			// res.resultCode must not be null; a "200" reply stores the id and token but leaves
			// the static logged-in flag unchanged.
			if (res.resultCode.equals("200")) {
				VOUser user = ((VOUserNew) res).data;
				ParamUtils.setUserId(user._id);
				ParamUtils.setToken(user.token);
			}
			break;
		default:
			break;
		}
		// The listener gets true only after a "200" response.
		if (listener != null) {
			listener.onSwitch(loginAction, res.resultCode.equals("200"));
		}
	}

	// 静默注册
	/**
	 * 此注册方法 如果已经有了Token 证明已经注册过
	 * */
	public void registWithUUID() {
		// Leaves loginAction as the previous call set it, unlike registWithUUIDToken, which sets
		// it to 1; with a token already stored no request is sent and the listener hears false.
		if (ParamUtils.getToken() == null || ParamUtils.getToken().equals("")) {
			VODevice device = new VODevice();
			device.uuid = NetworkUtils.getUuid(mContext);
			device.city = ParamUtils.getCityCode();
			Gson gson = new Gson();
			String deviceJson = gson.toJson(device);
			mHttpReq.execute(mContext, 1, deviceJson);
		} else {
			if (listener != null) {
				listener.onSwitch(loginAction, false);
			}
		}
	}

	@Override
	public void OnLoginError(int type, VOBase res) {
	}
	/**
	 * 注册用户
	 * */
	public void registWithUUIDToken(){
		loginAction = 1;
		if (!ParamUtils.hasTakeToken()) {
			VODevice device = new VODevice();
			device.uuid = NetworkUtils.getUuid(mContext);
			device.city = ParamUtils.getCityCode();
			Gson gson = new Gson();
			String deviceJson = gson.toJson(device);
			mHttpReq.execute(mContext, 1, deviceJson);
		} else {
			if (listener != null) {
				listener.onSwitch(loginAction, false);
			}
		}
	}
}
