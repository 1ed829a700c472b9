/*
 * Holds one comment on an order, linked by order, user and worker ids, with three star ratings and
 * text content.
 */
package com.zalvanex.model;

public class VOComment extends VOBase {
    private static final long serialVersionUID = -6071334749209580476L;
    public String _id;
    public String create_time;
    public String order_id;
    public String user_id;
    public String worker_id;
    /**
     * Each rating starts at "5" and content starts at "", so unset fields read as those values.
     */
    public String star_quality = "5";
    public String star_attitude = "5";
    public String star_time = "5";
    public String content = "";
}
