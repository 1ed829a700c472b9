/*
 * Passes the version name request straight through to com.cydelio.util.VersionUtil.
 */
package com.velbelio.utils;

import android.content.Context;

/**
 * 应用版本信息，与com.cydelio.util.VersionUtil相同
 */
public class VersionUtil {

	public static String getAppVersionName(Context context) {
		return com.cydelio.util.VersionUtil.getAppVersionName(context);
	}
}
