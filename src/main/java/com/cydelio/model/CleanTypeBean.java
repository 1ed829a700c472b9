package com.cydelio.model;

import java.io.Serializable;

/**
 * A cleaning service type. Prices are whole-yuan strings. amount_flag "1" prices by count
 * (price_value each, price_base as the minimum), otherwise the flat price_base applies.
 */
public class CleanTypeBean implements Serializable {
    private static final long serialVersionUID = 8251377065390432208L;
    public String id;
    public String name;
    public String thumb;
    public String amount_flag;
    public String price;
    public String price_base;
    public String price_value;
    public String price_origin;
    public String prepay_flag;
    public String memo;

    public CleanTypeBean() {}

    public int getPriceOrigin() {
        return toInt(price_origin);
    }

    public int getPriceValue() {
        return toInt(price_value);
    }

    public int getPriceBase() {
        return toInt(price_base);
    }

    /**
     * prepay_flag "1" means a deposit must be paid when the order is placed.
     */
    public boolean needPrepay() {
        return "1".equals(prepay_flag);
    }

    // A missing or non-numeric price counts as 0.
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
