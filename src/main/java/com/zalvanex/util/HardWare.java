package com.zalvanex.util;

import android.content.Context;

/**
 * Screen size of the device; the same value NetworkUtils gives.
 */
public class HardWare {

    public static int getScreenWidth(Context context) {
        return NetworkUtils.getScreenWidth(context);
    }
}
