/*
 * Balance records from one answer, with data starting as an empty list, not null.
 */
package com.cydelio.model;

import java.util.ArrayList;

public class RechargeResBean extends Bean {
    private static final long serialVersionUID = -1520987310472617748L;
    public ArrayList<RechargeBean> data = new ArrayList<RechargeBean>();
}
