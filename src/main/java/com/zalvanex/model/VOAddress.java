/*
 * Holds one address record as plain public string fields. It extends VOBase, so it also carries
 * the token and result fields. Id fields start at "-1" and the location text parts start at ""
 * until they are set.
 */
package com.zalvanex.model;

public class VOAddress extends VOBase {
    public String address;
    public String create_time;
    public String is_default;
    public String locate_type;
    public String name;
    public String road;
    public String street;
    public String token_device;
    public String update_time;
    public String uua_id;
    public String _id = "";
    public String user_id = "-1";
    public String worker_id = "-1";
    /**
     * Coordinates start at a fixed default point. The WGS84 pair starts equal to the plain pair,
     * and each pair changes only when it is set.
     */
    public String latitude = "31.2396267086";
    public String longitude = "121.4994199338";
    public String latitude_wgs84 = "31.2396267086";
    public String longitude_wgs84 = "121.4994199338";
    public String country = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String poi = "";
    public String is_show = "0";
    public String area_id = "";
}
