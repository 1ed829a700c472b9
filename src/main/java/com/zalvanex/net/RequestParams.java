/*
 * A string-keyed bag of values carried as a Message's obj. The typed getters cast the stored
 * value, so a value of the wrong type throws ClassCastException.
 */
package com.zalvanex.net;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 经主线程Handler转交给DeviceIdUtil.handle的请求参数，如DataType、phone、Callback
 */
public class RequestParams {
	private final Map<String, Object> params = new HashMap<String, Object>();

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public Object get(String key) {
		return params.get(key);
	}

	public String getString(String key) {
		Object value = params.get(key);
		// Non-strings come back through toString, e.g. 1010 gives "1010".
		return value == null ? null : value.toString();
	}

	public int getInt(String key) {
		return (Integer) params.get(key);
	}

	public Handler getHandler(String key) {
		return (Handler) params.get(key);
	}
}
