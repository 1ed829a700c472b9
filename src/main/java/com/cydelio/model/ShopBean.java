package com.cydelio.model;

import java.io.Serializable;

/**
 * A VIP card on sale: the price paid (amount) and the bonus credited on top (award), whole yuan.
 */
public class ShopBean implements Serializable {
    private static final long serialVersionUID = -8186213508937400125L;
    public String id;
    public String name;
    public String amount;
    public String award;

    public String getId() {
        return id;
    }
}
