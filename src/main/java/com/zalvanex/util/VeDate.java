package com.zalvanex.util;

/**
 * Day texts; the same as DateFormatter.formatDate.
 */
public class VeDate {

    public static String getDayFormat(String time) {
        return DateFormatter.formatDate(time);
    }
}
