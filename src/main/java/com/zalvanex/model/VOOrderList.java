/*
 * List wrapper whose data carries VOOrder records; data is null until assigned.
 */
package com.zalvanex.model;

import java.util.ArrayList;

public class VOOrderList extends VOBase {
    private static final long serialVersionUID = 3712023675281262648L;
    public ArrayList<VOOrder> data;
}
