/*
 * Caches update information from a server JSON object in the "versioninfo" preferences file and
 * reads it back field by field, and also reads the installed package's version code and name.
 * Within this class saveVersionData is the only writer of that file and also sets the "hasnew"
 * marker, cleanVersionData wipes it, and each getter passes 0 or null as the fallback for an
 * absent key.
 */
package com.cydelio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalvanex.zalvanex.BaseApplication;
import com.velbelio.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动更新帮助类
 * */
public class VersionUtil {
	/**清空版本号数据**/
	public static void cleanVersionData() {
		Context context = BaseApplication.getInstance().getContext();
		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(context, "versioninfo");
		SharedPreferences.Editor editor = sp.edit();
		// Removes every key in the file, so afterwards getHasNew returns the null fallback and
		// getVerCode and getForceVerCode the 0 fallback.
		editor.clear();
		editor.commit();
	}

	// 获取VersionCode
	public static int getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			// Any failure, such as the package lookup throwing, is printed and the method returns
			// 0.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// 获取应用版本名
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A null or empty name and a failed lookup both end as an empty string, since
			// versionName starts as "" and is only replaced on success.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	// 获得强制更新的版本号
	public static int getForceVerCode() {
		Context context = BaseApplication.getInstance().getContext();
		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(context, "versioninfo");
		return SharedPreferencesUtil.getInt(sp, "force_ver_code", 0);
	}

	public static String getHasNew() {
		Context context = BaseApplication.getInstance().getContext();
		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(context, "versioninfo");
		return SharedPreferencesUtil.getString(sp, "hasnew", null);
	}

	//获取更新信息
	public static String getUpdateMessage() {
		Context context = BaseApplication.getInstance().getContext();
		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(context, "versioninfo");
		return SharedPreferencesUtil.getString(sp, "message", null);
	}

	//获取更新版本信息
	public static String getUpdateTitle() {
		Context context = BaseApplication.getInstance().getContext();
		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(context, "versioninfo");
		return SharedPreferencesUtil.getString(sp, "title", null);
	}

	public static String getUpdateUrl() {
		Context context = BaseApplication.getInstance().getContext();
		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(context, "versioninfo");
		return SharedPreferencesUtil.getString(sp, "update_url", null);
	}

	public static int getVerCode() {
		Context context = BaseApplication.getInstance().getContext();
		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(context, "versioninfo");
		return SharedPreferencesUtil.getInt(sp, "ver_code", 0);
	}

	public static void saveVersionData(JSONObject jo) {
		Log.i("DebugInfo", "Save to SharedPreferences");
		Context context = BaseApplication.getInstance().getContext();
		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(context, "versioninfo");

		SharedPreferences.Editor editor = sp.edit();
		try {
			// JSON keys url, fc, c, t and m map to update_url, force_ver_code, ver_code, title and
			// message; getString and getInt throw if a key is missing or has the wrong type.
			editor.putString("update_url", jo.getString("url"));
			editor.putInt("force_ver_code", jo.getInt("fc"));
			editor.putInt("ver_code", jo.getInt("c"));
			editor.putString("title", jo.getString("t"));
			editor.putString("message", jo.getString("m"));
			editor.putString("hasnew", "new");
			// commit runs only after every put succeeds; a JSONException skips it, so a partial
			// object writes nothing and hasnew stays as it was.
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
