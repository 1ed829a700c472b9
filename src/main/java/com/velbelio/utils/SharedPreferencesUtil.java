/*
 * Static helpers over SharedPreferences: some work on the app's default preferences, others on a
 * given instance or on a private file chosen by name.
 */
package com.velbelio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 读写SharedPreferences的工具类
 */
public class SharedPreferencesUtil {

	/** 应用默认的SharedPreferences */
	public static SharedPreferences getDefaultSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** 默认SharedPreferences中的字符串，没有时为"" */
	public static String getDefaultSharedPreferencesString(Context context, String key) {
		return getDefaultSharedPreferences(context).getString(key, "");
	}

	/** 指定名称的SharedPreferences */
	public static SharedPreferences getSharedPreferences(Context context, String name) {
		// MODE_PRIVATE keeps the named file to this app; a name not used before gives an empty set
		// of preferences.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Returns defValue when the key is absent; a value stored under the key with another type
	 * makes getString throw ClassCastException.
	 */
	public static String getString(SharedPreferences sp, String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static int getInt(SharedPreferences sp, String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	/** 保存字符串，立即写入 */
	public static void setString(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** 从默认SharedPreferences中删除key */
	public static void clearSharedPreferencesKey(Context context, String key) {
		// commit writes synchronously on the calling thread; removing a key that is not there
		// leaves the preferences unchanged.
		getDefaultSharedPreferences(context).edit().remove(key).commit();
	}
}
