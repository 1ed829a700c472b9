package com.cydelio.model;

import java.io.Serializable;

/**
 * A balance record. type "1" is a top-up (recharge_type "1" online, "2" card exchange, "3" user
 * referral reward, "4" worker referral reward); any other type is a spend on an order (order_type
 * "1" repair, "3" cleaning).
 */
public class RechargeBean implements Serializable {
    private static final long serialVersionUID = 5128846069281173394L;
    public String type;
    public String recharge_type;
    public String order_type;
    public String create_time;
    public String amount;
}
