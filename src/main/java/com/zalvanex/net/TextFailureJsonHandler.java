/*
 * Sends JSON-body failures to the String failure overload, so subclasses handle failures in one
 * place.
 */
package com.zalvanex.net;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 应答无内容或为JSON的失败，与文本失败一样交给onFailure(int, Header[], String, Throwable)处理
 */
public class TextFailureJsonHandler extends JsonHttpResponseHandler {
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		// A null errorResponse arrives as null text.
		onFailure(statusCode, headers,
				errorResponse == null ? null : errorResponse.toString(), throwable);
	}
}
