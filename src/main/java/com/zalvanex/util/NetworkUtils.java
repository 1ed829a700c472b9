package com.zalvanex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velbelio.utils.SharedPreferencesUtil;

import java.util.UUID;

/**
 * Screen width, the device UUID and the network state.
 */
public class NetworkUtils {

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The device UUID: made once, kept in the default preferences under "uuid", and the same on
     * every later call.
     */
    public static String getUuid(Context context) {
        String uuid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "uuid");
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences sp = SharedPreferencesUtil.getDefaultSharedPreferences(context);
            SharedPreferencesUtil.setString(sp, "uuid", uuid);
        }
        return uuid;
    }

    /** 当前是否有可用网络 */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
