package com.cydelio.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A payment being prepared. total_fee and pay_fee are yuan strings; WeChat takes them in whole
 * fen, Alipay in yuan with two decimals.
 */
public class OrderPayReqBean {
    public String subject;
    public String body;
    public String order_id;
    public String order_type;
    public String amount;
    public String total_fee;
    public String pay_fee;
    public String pay_type;
    public String coupons;

    /** total_fee in fen, e.g. "12.34" gives "1234". */
    public String getWXTotalFee() {
        return toFen(total_fee);
    }

    /** pay_fee in fen, e.g. "0.5" gives "50". */
    public String getWXpayFee() {
        return toFen(pay_fee);
    }

    /** total_fee in yuan with two decimals, e.g. "12" gives "12.00". */
    public String getTotalFeeStr() {
        return toYuan(total_fee);
    }

    /** pay_fee in yuan with two decimals. */
    public String getPayFeeStr() {
        return toYuan(pay_fee);
    }

    private static String toFen(String yuan) {
        return toDecimal(yuan).multiply(new BigDecimal(100))
                .setScale(0, RoundingMode.HALF_UP).toString();
    }

    private static String toYuan(String yuan) {
        return toDecimal(yuan).setScale(2, RoundingMode.HALF_UP).toString();
    }

    // An unset fee counts as 0.
    private static BigDecimal toDecimal(String value) {
        if (value == null || value.trim().length() == 0) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(value.trim());
    }
}
