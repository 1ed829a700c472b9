package com.zalvanex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A worker's years of work.
 */
public class WorkTimeUtil {

    /**
     * Whole years from the start of work ("yyyy-MM-dd", a time may follow) until today; 0 when the
     * date is missing, unreadable or in the future.
     */
    public static int getWorkYears(String startWorkTime) {
        if (startWorkTime == null) {
            return 0;
        }
        Calendar start = Calendar.getInstance();
        try {
            start.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(startWorkTime));
        } catch (ParseException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < start.get(Calendar.DAY_OF_YEAR)) {
            years--;
        }
        return Math.max(years, 0);
    }
}
