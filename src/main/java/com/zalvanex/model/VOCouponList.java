/*
 * List wrapper whose data carries VOCoupon records; data is null until assigned.
 */
package com.zalvanex.model;

import java.util.ArrayList;

public class VOCouponList extends VOBase {
    private static final long serialVersionUID = 3612969194001595042L;
    public ArrayList<VOCoupon> data;
}
