/* Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics; no registry serves the SDK the code
 * calls). Nothing is sent anywhere: the page sessions are timed here and written to the log when debug
 * mode is on. */
package com.umeng.analytics;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static boolean debugMode;
	private static boolean activityDurationTrack = true;
	private static final Map<String, Long> resumedAt = new HashMap<String, Long>();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
	}

	public static void updateOnlineConfig(Context context) {
		log("online config for " + context.getPackageName() + ": none (offline)");
	}

	public static synchronized void onResume(Context context) {
		resumedAt.put(context.getClass().getName(), SystemClock.elapsedRealtime());
	}

	public static synchronized void onPause(Context context) {
		String page = context.getClass().getName();
		Long start = resumedAt.remove(page);
		if (activityDurationTrack && start != null) {
			log(page + " shown " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}

	public static synchronized void onKillProcess(Context context) {
		log("process end, " + resumedAt.size() + " open page(s) dropped");
		resumedAt.clear();
	}

	private static void log(String text) {
		if (debugMode) {
			Log.d(TAG, text);
		}
	}
}
