package com.zalvanex.util;

/**
 * Order status texts for the order lists; the texts come from OrderStatusFormatter.
 */
public class ZalvanexUtil {

    public static String getOrderStatus(String status) {
        return OrderStatusFormatter.format(status);
    }

    public static String getCleanOrderStatus(String status) {
        return OrderStatusFormatter.getStatusText(status);
    }
}
