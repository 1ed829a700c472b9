/*
 * Payment answer of codes 21, 25 and 44; toString prints error, errorMsg and data through
 * OrderPayBean.toString.
 */
package com.cydelio.model;

public class OrderPayResBean extends Bean {
    private static final long serialVersionUID = -2190560861236045133L;
    public OrderPayBean data;

    @Override
    public String toString() {
        return "OrderPayResBean{error=" + error + ", errorMsg=" + errorMsg + ", data=" + data + "}";
    }
}
