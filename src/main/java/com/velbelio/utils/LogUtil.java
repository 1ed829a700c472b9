/*
 * Thin wrappers over android.util.Log that replace a null tag with "LogUtil" and turn a null
 * message into the text "null" through String.valueOf.
 */
package com.velbelio.utils;

import android.util.Log;

/**
 * 日志输出；tag为null时使用"LogUtil"
 */
public class LogUtil {

	private static final String DEFAULT_TAG = "LogUtil";

	private static String tag(String tag) {
		return tag == null ? DEFAULT_TAG : tag;
	}

	public static void e(String tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag(tag), String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag(tag), String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag(tag), String.valueOf(msg));
	}
}
