package com.cydelio.model;

import java.util.ArrayList;

/**
 * One page of the user's cleaning orders.
 */
public class CleanOrderListResBean extends Bean {
    private static final long serialVersionUID = -6089925718536418804L;
    public ArrayList<CleanOrderBean> data = new ArrayList<CleanOrderBean>();
}
