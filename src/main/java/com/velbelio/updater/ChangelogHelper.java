/*
 * Shows assets/changelog.html in a dialog once per app version code. showChangeLogFromAssets
 * compares the current version code with the one last recorded in the "changelog" preferences,
 * reads the asset through readAsset, shows it in a WebView dialog and then records the version
 * code.
 */
package com.velbelio.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.cydelio.util.VersionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 更新日志：每个版本第一次打开时，弹框显示assets中的changelog.html
 */
public class ChangelogHelper {
	private static final String CHANGELOG_FILE = "changelog.html";
	private static final String PREFS_NAME = "changelog";
	private static final String KEY_SHOWN_VERSION = "shown_version_code";

	public static void showChangeLogFromAssets(Activity activity) {
		int versionCode = VersionUtil.getAppVersionCode(activity);
		SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The default -1 means nothing was recorded yet; an equal code means this version's log
		// was already shown.
		if (sp.getInt(KEY_SHOWN_VERSION, -1) == versionCode) {
			return;
		}
		String html;
		try {
			html = readAsset(activity, CHANGELOG_FILE);
		} catch (IOException e) {
			e.printStackTrace();
			// Nothing is recorded when the asset cannot be read, so the next call tries again.
			return;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.update_dialog_txt, null);
		WebView webView = (WebView) view.findViewById(R.id.webView1);
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		new AlertDialog.Builder(activity)
				.setTitle(R.string.app_changelog)
				.setView(view)
				.setPositiveButton(R.string.ok, null)
				.show();
		// The code is recorded right after the dialog is shown, not when the user dismisses it.
		sp.edit().putInt(KEY_SHOWN_VERSION, versionCode).commit();
	}

	private static String readAsset(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
