/*
 * Lazily created singleton that stores the chosen city id under the key cityid in the private
 * savedata preferences file, and returns 021 when nothing has been saved.
 */
package com.zalvanex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SysInfo {

    private static SysInfo info = null;

    private SysInfo() {

    }

    public static SysInfo getInfo() {
        if (info == null) {
            info = new SysInfo();
        }
        return info;
    }

    public String getCityID(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                "savedata", Context.MODE_PRIVATE);
        // 1.Get some data
        return mySharedPreferences.getString("cityid", "021");
    }

    public void setCityID(Context context, String cityid) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                "savedata", Context.MODE_PRIVATE);

        // 2.Save some data
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("cityid", cityid);
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // ignored here.
        editor.commit();
    }
}
