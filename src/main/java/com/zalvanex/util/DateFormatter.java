package com.zalvanex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts: the current time and the day part of a server time.
 */
public class DateFormatter {

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * The day of a time text such as "2024-05-01 09:30:00" or "2024-05-01", as "yyyy-MM-dd". A text
     * that does not start with a date is returned unchanged; null gives "".
     */
    public static String formatDate(String time) {
        if (time == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return sdf.format(sdf.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
