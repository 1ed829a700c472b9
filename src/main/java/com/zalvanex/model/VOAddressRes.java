/*
 * Response wrapper whose data list carries many VOAddress records; data is null until assigned.
 */
package com.zalvanex.model;

import java.util.ArrayList;

public class VOAddressRes extends VOBase {
    private static final long serialVersionUID = 2953153534868629976L;
    public ArrayList<VOAddress> data;
}
