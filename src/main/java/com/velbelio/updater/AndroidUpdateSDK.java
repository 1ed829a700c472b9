/*
 * Asks the server for the latest app version and, on a good answer, passes the answer's data
 * object to VersionUtil.saveVersionData and then sends the ACTION_UPDATE_NEW broadcast.
 * getInstance lazily creates one shared instance, and init does the whole round trip, with the
 * reply handled in the JsonHttpResponseHandler callbacks. A failed request, a result code other
 * than "200" or a missing data object is only logged or dropped, so no broadcast is sent in those
 * cases.
 */
package com.velbelio.updater;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cydelio.util.VersionUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zalvanex.net.RestClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 版本检查：向服务器查询最新版本，保存版本信息后发出"updnew"广播，由界面决定是否提示更新
 */
public class AndroidUpdateSDK {
	private static final String TAG = "AndroidUpdateSDK";
	public static final String ACTION_UPDATE_NEW = "updnew";

	private static AndroidUpdateSDK instance;

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance.
	 */
	public static synchronized AndroidUpdateSDK getInstance() {
		if (instance == null) {
			instance = new AndroidUpdateSDK();
		}
		return instance;
	}

	/**
	 * 发出版本查询，应答 {resultCode:"200", data:{url, fc, c, t, m}}
	 */
	public void init(final Context context) {
		JSONObject request = new JSONObject();
		try {
			request.put("platform", "android");
			request.put("version_code", VersionUtil.getAppVersionCode(context));
			RestClient.postJson(context, "version/getLatestVersion", request.toString(), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// Only the string "200" counts as success; a missing resultCode reads as ""
					// from optString and is treated as an error.
					if (!"200".equals(response.optString("resultCode"))) {
						Log.e(TAG, "getLatestVersion: " + response.optString("resultMessage"));
						return;
					}
					JSONObject data = response.optJSONObject("data");
					if (data == null) {
						return;
					}
					VersionUtil.saveVersionData(data);
					// setPackage keeps the broadcast inside this app, and it is sent only after
					// saveVersionData has returned.
					context.sendBroadcast(new Intent(ACTION_UPDATE_NEW).setPackage(context.getPackageName()));
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Log.e(TAG, "getLatestVersion failed: " + statusCode + " " + throwable);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					Log.e(TAG, "getLatestVersion failed: " + statusCode + " " + throwable);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
