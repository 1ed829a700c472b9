package com.zalvanex.model;

/**
 * Payment report of a repair order; token comes from VOBase.
 */
public class VOPay extends VOBase {
    private static final long serialVersionUID = 4926378106153422871L;
    public String order_id;
    public String original_price;
    public String pay_type;
    public VOCoupon coupon_object;
    public String trade_no;
}
