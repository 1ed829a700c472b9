/*
 * Base for objects parsed from JSON, keeping the text they were parsed from.
 */
package com.zalvanex.common.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由JSON解析出的信息类的基类，记下解析所用的JSON原文
 */
public class BaseInfo {
	/** 解析出本对象的JSON原文 */
	protected String json;

	public BaseInfo() {
	}

	/**
	 * 填充基类字段：json须是一个JSON对象，否则返回false且不改动info
	 */
	public static boolean parseFromJson(String json, BaseInfo info) {
		if (json == null || info == null) {
			return false;
		}
		try {
			// The parsed object is thrown away; the parse only checks that the text is a single
			// JSON object.
			new JSONObject(json);
		} catch (JSONException e) {
			return false;
		}
		info.json = json;
		return true;
	}
}
