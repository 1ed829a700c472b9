/*
 * Holds one history entry for an order: its content, creation time and an adminstrator_id.
 */
package com.zalvanex.model;

public class VOOrderHistory extends VOBase {
    private static final long serialVersionUID = 1132921490501252978L;
    public String _id;
    public String adminstrator_id;
    public String content;
    public String create_time;
    public String order_id;
}
