package com.cydelio.model;

import java.io.Serializable;

/**
 * Answer of a payment request. WeChat: prepay_id, app_id, mch_id, timestamp, nonce, packageValue,
 * sign. Alipay: out_trade_no, notify_url, partner, seller_id. Balance payment: the balances left
 * afterwards (yuan strings).
 */
public class OrderPayBean implements Serializable {
    private static final long serialVersionUID = 4925311904170541390L;
    public String prepay_id;
    public String app_id;
    public String mch_id;
    public String timestamp;
    public String nonce;
    public String packageValue;
    public String sign;
    public String out_trade_no;
    public String notify_url;
    public String partner;
    public String seller_id;
    public String balance;
    public String balance_canwithdraw;

    @Override
    public String toString() {
        return "OrderPayBean{prepay_id=" + prepay_id + ", app_id=" + app_id + ", mch_id=" + mch_id
                + ", timestamp=" + timestamp + ", nonce=" + nonce + ", packageValue=" + packageValue
                + ", sign=" + sign + ", out_trade_no=" + out_trade_no + ", notify_url=" + notify_url
                + ", partner=" + partner + ", seller_id=" + seller_id + ", balance=" + balance
                + ", balance_canwithdraw=" + balance_canwithdraw + "}";
    }
}
