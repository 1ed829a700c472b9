package com.zalvanex.util;

import java.util.Locale;

/**
 * Number texts for traffic figures: format writes two decimals, parse reads them back.
 */
public class DataSizeFormatter {

    /** e.g. 512.0 gives "512.00". */
    public static String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Reads the number at the start of text, e.g. "512.00", "3.0", "NaN" or "1.50KB"; a unit after
     * it is ignored.
     */
    public static double parse(String text) {
        String s = text.trim();
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            int end = 0;
            while (end < s.length() && "+-.0123456789".indexOf(s.charAt(end)) >= 0) {
                end++;
            }
            return Double.parseDouble(s.substring(0, end));
        }
    }
}
