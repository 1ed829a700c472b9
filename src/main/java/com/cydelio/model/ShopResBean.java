/*
 * Answer of member/getVipCardList (code 46): the VIP cards on sale.
 */
package com.cydelio.model;

import java.util.ArrayList;

public class ShopResBean extends Bean {
    private static final long serialVersionUID = 2786351405939811272L;
    public ArrayList<ShopBean> data = new ArrayList<ShopBean>();
}
