package com.zalvanex.util;

/**
 * String checks.
 */
public class StringUtil {

    /** True for a string that is neither null nor "". */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
