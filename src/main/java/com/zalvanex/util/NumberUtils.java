package com.zalvanex.util;

import java.math.BigDecimal;

/**
 * Checks on number texts typed by the user or sent by the server.
 */
public class NumberUtils {

    /** Digits only, e.g. "120"; null, "" and "1.5" are not. */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("\\d+");
    }

    /** A whole number with an optional sign, e.g. "3" or "-2". */
    public static boolean isInteger(String str) {
        return str != null && str.matches("[-+]?\\d+");
    }

    /** A number with an optional sign and fraction, e.g. "12", "12.5" or "-0.50". */
    public static boolean isDecimal(String str) {
        return str != null && str.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /** Digits only and small enough for an int, so Integer.parseInt accepts it. */
    public static boolean isValidNumber(String str) {
        if (!isNumeric(str)) {
            return false;
        }
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A decimal number above zero, e.g. "50" or "0.5"; "0", "" and null are not. */
    public static boolean isPositive(String str) {
        return isDecimal(str) && new BigDecimal(str).signum() > 0;
    }
}
