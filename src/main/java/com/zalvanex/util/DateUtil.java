/*
 * Date helpers built on one shared yyyy-MM-dd HH:mm:ss formatter. The show methods print the span
 * between two instants as days, hours and minutes. showNowYears turns a start date string into a
 * count of years up to now, counting from one.
 */
package com.zalvanex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

    private static final long HOUR_MILLIS = 60 * 60 * 1000;

    private static final long MINUTE_MILLIS = 60 * 1000;

    // evaluated in int arithmetic, so the product overflows
    private static final long YEAR_MILLIS = 24 * 60 * 60 * 1000 * 365;

    /** Creates a new instance of DateUtil */
    public DateUtil() {
    }

    public static void main(String[] args) throws Exception {
        // Sample run: 2010-01-01 08:01:00 to 2010-01-03 00:00:00 gives 1 day, 15 hours and 59
        // minutes, printed once from Date and once from Calendar, unless the default time zone
        // changes its clock in between.
        Date startdate = DATE_FORMAT.parse("2010-01-01 08:01:00");
        Date enddate = DATE_FORMAT.parse("2010-01-03 00:00:00");
        // 采用Date进行实现
        showTimedif(startdate, enddate);
        // 采用Calendar进行实现
        Calendar start = Calendar.getInstance();
        start.setTime(startdate);
        Calendar end = Calendar.getInstance();
        end.setTime(enddate);
        showTimedif(start, end);
    }

    /**
     * use to Date
     */
    public static void showTimedif(Date start, Date end) {
        show(start.getTime(), end.getTime());
    }

    /**
     * use to Calendar
     */
    public static void showTimedif(Calendar start, Calendar end) {
        show(start.getTimeInMillis(), end.getTimeInMillis());
    }

    /**
     * use to base implement
     */
    public static void show(long start, long end) {
        long diff = end - start;
        System.out.print(DATE_FORMAT.format(new Date(start)) + " 与 "
                + DATE_FORMAT.format(new Date(end)));
        // Days are the whole quotient of the difference, and hours and minutes come from
        // successive remainders, so no part spills into the next. A negative difference gives
        // negative parts.
        System.out.println("相差" + diff / DAY_MILLIS + "天" + diff % DAY_MILLIS
                / HOUR_MILLIS + "小时" + diff % DAY_MILLIS % HOUR_MILLIS
                / MINUTE_MILLIS + "分");
    }
    
    /**
     * show the years now.please input the data 'yyyy-MM-dd HH:mm:ss' 
     */
    public static String showNowYears(String start){
        Date startdate = null;
        try {
            startdate = DATE_FORMAT.parse(start);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date unllDate = null;
        try {
            unllDate = DATE_FORMAT.parse("0000-00-00 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String s = null;
        // A start that fails to parse, or one not after the parsed 0000-00-00 string, gives "1".
        if (startdate == null || startdate.compareTo(unllDate) <= 0){
            s = "1";
        }else{
            long end = (new Date()).getTime();
            long diff = end - startdate.getTime();
            // Elapsed whole days divided by 365, plus one. For example, 400 days gives 1 + 1 =
            // "2", and any start less than 365 days back gives "1".
            s = "" + (int) (diff / DAY_MILLIS / 365 + 1);
        }
        return s;
    }

}
