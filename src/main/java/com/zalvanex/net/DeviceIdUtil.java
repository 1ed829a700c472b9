/*
 * Sends requests that arrive through a Handler: send posts RequestParams as a Message's obj, and
 * handle takes such a Message, builds a JSON body for the DataType it carries and posts it through
 * RestClient. The outcome goes to the Handler stored under "Callback" as MSG_RESULT, with arg1 set
 * to the DataType and obj set to a BaseInfo (a UserRegistResult for TYPE_REGIST_UUID). Success and
 * both failure overloads each send one reply; an unknown DataType or an encoding error sends none.
 */
package com.zalvanex.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zalvanex.common.info.BaseInfo;
import com.zalvanex.model.VODevice;
import com.zalvanex.model.VOMobile;
import com.zalvanex.user.info.UserAddrInfo;
import com.zalvanex.user.info.UserRegistResult;
import com.zalvanex.zalvanex.BaseApplication;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 经主线程Handler转发的请求：send把参数交给Handler，Handler再调用handle发出请求，
 * 应答解析后以Message{what=3, arg1=DataType, obj=结果}发给参数中的Callback
 */
public class DeviceIdUtil {
	private static final String TAG = "DeviceIdUtil";

	/** 获取短信验证码 */
	public static final int TYPE_SMS_CODE = 1010;
	/** 用设备号注册 */
	public static final int TYPE_REGIST_UUID = 1030;
	/** 发给Callback的应答消息 */
	public static final int MSG_RESULT = 3;

	public static void send(Handler handler, int what, RequestParams params) {
		// what becomes msg.what and params becomes msg.obj, which handle casts back to
		// RequestParams.
		handler.sendMessage(handler.obtainMessage(what, params));
	}

	public static void handle(Message msg) {
		final RequestParams params = (RequestParams) msg.obj;
		// getInt unboxes, so a missing DataType throws NullPointerException before any request is
		// made.
		final int dataType = params.getInt("DataType");
		final Handler callback = params.getHandler("Callback");
		Context context = BaseApplication.getInstance().getContext();
		Log.d(TAG, "handle " + params.getString("MapKey"));

		String path;
		String json;
		switch (dataType) {
		case TYPE_SMS_CODE:
			VOMobile mobile = new VOMobile();
			mobile.mobile = params.getString("phone");
			// The leading slash here and its absence at TYPE_REGIST_UUID both work, because
			// getAbsoluteUrl adds a slash only when one is missing.
			path = "/user/getUserSMSCode";
			json = new Gson().toJson(mobile);
			break;
		case TYPE_REGIST_UUID:
			VODevice device = new VODevice();
			// Fully qualified because this class shares its simple name with the util class; the
			// id is the UUID that NetworkUtils keeps in preferences.
			device.uuid = com.zalvanex.util.DeviceIdUtil.getDeviceId(context);
			path = "user/registWithUUID";
			json = new Gson().toJson(device);
			break;
		default:
			Log.e(TAG, "unknown DataType " + dataType);
			return;
		}

		try {
			RestClient.postJson(context, path, json, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// Registration replies are parsed into a UserRegistResult; the others carry
					// only code and message, and missing keys give "" through optString.
					BaseInfo result = dataType == TYPE_REGIST_UUID ? parseRegistResult(response) : new BaseInfo();
					result.setCode(response.optString("resultCode"));
					result.setMessage(response.optString("resultMessage"));
					reply(callback, dataType, result);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					replyFailure(statusCode, throwable);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					replyFailure(statusCode, throwable);
				}

				private void replyFailure(int statusCode, Throwable throwable) {
					// Failures still build a UserRegistResult for registration, so the callback
					// can cast obj by DataType. The code is the HTTP status as text, e.g. "500".
					BaseInfo result = dataType == TYPE_REGIST_UUID ? new UserRegistResult() : new BaseInfo();
					result.setCode(String.valueOf(statusCode));
					result.setMessage(throwable == null ? null : throwable.getMessage());
					reply(callback, dataType, result);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private static UserRegistResult parseRegistResult(JSONObject response) {
		UserRegistResult result = new UserRegistResult();
		JSONObject data = response.optJSONObject("data");
		// Without "data" the result keeps its empty address list and null ids.
		if (data == null) {
			return result;
		}
		result.setSessionId(data.optString("token"));
		result.setUserId(data.optString("_id"));
		result.setUserName(data.optString("mobile"));
		JSONArray addresses = data.optJSONArray("address_list");
		if (addresses != null) {
			List<UserAddrInfo> list = new ArrayList<UserAddrInfo>();
			for (int i = 0; i < addresses.length(); i++) {
				UserAddrInfo addr = new UserAddrInfo();
				// Each entry is read as a string and parsed by UserAddrInfo into the new object.
				UserAddrInfo.parseFromJson(addresses.optString(i), addr);
				list.add(addr);
			}
			result.setAddressList(list);
		}
		return result;
	}

	private static void reply(Handler callback, int dataType, Object result) {
		callback.sendMessage(callback.obtainMessage(MSG_RESULT, dataType, 0, result));
	}
}
