/*
 * Holds one child class under parent_id, with price, uint, pay_type and price_value as text. Price
 * defaults to "0" and the other text fields to "".
 */
package com.zalvanex.model;

public class VOMaintainClassChild extends VOBase {
    private static final long serialVersionUID = -1442460738264727219L;
    public String _id = "";
    public String descript = "";
    public String name = "";
    public String parent_id = "";
    public String create_time = "";
    public String price = "0";
    public String uint = "";
    public String pay_type = "";
    public String price_value = "";
}
