/*
 * Answer of member/getVipCardDetail (code 47): one card as a ShopBean.
 */
package com.cydelio.model;

public class VIPCardDetailBean extends Bean {
    private static final long serialVersionUID = -4383719513082606915L;
    public ShopBean data;
}
