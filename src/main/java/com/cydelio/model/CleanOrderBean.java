package com.cydelio.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A cleaning order. status is a number string: 1 未接单, 2 已接单 (deposit due), 3 待派单,
 * 4 待报结, 5 待支付, 6 完成, 99 取消. Prices are yuan strings; prepay_price is the deposit.
 * The answer of placing an order also fills the payment fields (WeChat: prepay_id … sign;
 * Alipay: out_trade_no … seller_id; balance: the balance left after a balance payment).
 */
public class CleanOrderBean implements Serializable {
    private static final long serialVersionUID = -1436503862407712843L;
    public String id;
    public String no;
    public String status;
    public String create_time;
    public String type_id;
    public String type_parent_id;
    public String type_name;
    public String type_memo;
    public String address;
    public String subscribe_time;
    public String order_price;
    public String amount_flag;
    public String amount;
    public String price;
    public String price_base;
    public String price_value;
    public String prepay_flag;
    public String prepay_price;
    public String contact_person;
    public String contact_mobile;
    public String latitude;
    public String longitude;
    public String uua_id;
    public String memo;

    public String prepay_id;
    public String app_id;
    public String partner_id;
    public String timestamp;
    public String nonce;
    public String sign_type;
    public String sign;
    public String out_trade_no;
    public String notify_url;
    public String partner;
    public String seller_id;
    public String balance;

    /**
     * status as a number; a missing or non-numeric status gives 0.
     */
    public int getStatus() {
        try {
            return Integer.parseInt(status.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * order_price in whole yuan (fractions dropped); a missing or non-numeric price gives 0.
     */
    public int getOrderPrice() {
        return toDecimal(order_price).intValue();
    }

    /**
     * What is still due on the order: order_price minus the deposit already paid (prepay_price),
     * e.g. "300" and "100" give "200".
     */
    public String getNeedPayPriceStr() {
        return toDecimal(order_price).subtract(toDecimal(prepay_price)).toPlainString();
    }

    // A missing or non-numeric amount counts as 0.
    private static BigDecimal toDecimal(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }
}
