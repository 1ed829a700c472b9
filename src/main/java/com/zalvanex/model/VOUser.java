/*
 * Holds one user profile: account status, balances and points as text, city with its VOCityInfo,
 * and contact details.
 */
package com.zalvanex.model;

public class VOUser extends VOBase {
    private static final long serialVersionUID = -3156017700486903782L;
    public String _id;
    public String account_status;
    public String balance;
    public String balance_canwithdraw;
    public String city;
    public String city_code;
    /**
     * Unlike avatar_object and address_object, city_object has no initializer and stays null until
     * assigned.
     */
    public VOCityInfo city_object;
    public String create_time;
    public String email;
    public String is_weixin;
    public String level;
    public String member_id;
    public String mobile;
    public String nickname;
    public String point;
    public String recharge_sum;
    public String update_time;
    public String user_id;
    public String uuid;
    public VOImage avatar_object = new VOImage();
    public VOAddress address_object = new VOAddress();
}
