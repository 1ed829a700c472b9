/*
 * Holds a mobile number with the device uuid, code_key, reg_id and city; platform defaults to
 * "android" and the other fields to "".
 */
package com.zalvanex.model;

public class VOMobile extends VOBase {
    private static final long serialVersionUID = -3378724393732948742L;
    public String mobile = "";
    public String uuid = "";
    public String code_key = "";
    public String platform = "android";
    public String reg_id = "";
    public String city = "";
}
