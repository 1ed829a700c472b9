package com.zalvanex.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The device id, HTTP connections for downloads and the state of external storage.
 */
public class DeviceIdUtil {

    private static final String TAG = "DeviceIdUtil";

    /** The device id sent at login and registration; the same UUID as NetworkUtils.getUuid. */
    public static String getDeviceId(Context context) {
        return NetworkUtils.getUuid(context);
    }

    /**
     * Opens (does not connect) an HTTP connection to url with 15 s timeouts. Returns null when the
     * url cannot be opened.
     */
    public static HttpURLConnection openConnection(String url, boolean doOutput, boolean useCaches) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(doOutput);
            conn.setUseCaches(useCaches);
            return conn;
        } catch (Exception e) {
            Log.e(TAG, "openConnection failed: " + url, e);
            return null;
        }
    }

    /** True when external storage is mounted for reading and writing. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True when external storage has more than size bytes free. */
    public static boolean hasEnoughSpace(long size) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() > size;
    }
}
