package com.zalvanex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Order status texts and the appointment time sent to the server.
 */
public class OrderStatusFormatter {

    /**
     * Order status codes as the server sends them: 1-6 in the order of
     * ApiConstants.OrderStatus, 99 for a cancelled order.
     */
    public enum OrderStatus {
        WEIJIEDAN("1", "未接单"),
        YIJIEDAN("2", "已接单"),
        DAIPAIDAN("3", "待派单"),
        DAIBAOJIE("4", "待报结"),
        DAIZHIFU("5", "待支付"),
        WANCHENG("6", "完成"),
        DIANDANQUXIAO("99", "订单取消");

        public final String code;
        public final String text;

        OrderStatus(String code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    /** Status text of a cleaning order; "" for an unknown code. */
    public static String getStatusText(String status) {
        for (OrderStatus s : OrderStatus.values()) {
            if (s.code.equals(status)) {
                return s.text;
            }
        }
        return "";
    }

    /** Status text of a repair order; repair orders use the same codes. */
    public static String format(String status) {
        return getStatusText(status);
    }

    /**
     * The picked appointment time, "yyyy-MM-dd HH:mm:ss", as sent to the server: the same pattern,
     * with zero-padded fields (e.g. "2024-5-1 9:30:00" gives "2024-05-01 09:30:00"). A text that
     * does not parse is sent unchanged.
     */
    public static String formatDateTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date date = sdf.parse(dateTime);
            return sdf.format(date);
        } catch (ParseException e) {
            return dateTime;
        }
    }
}
