/*
 * Plain data record for a shop, holding address parts, contact text, an is_on value and
 * coordinates, all as strings.
 */
package com.zalvanex.model;

public class VOMaterialShop extends VOBase {

	private static final long serialVersionUID = -3996610047643790723L;
	
	public String distance;
	public String address;
	public String telephone;
	public String is_on;
	public String introduce;
	public String name;
	public String district;
	public String _id;
	public String road;
	public String create_time;
	public String province;
	public String country;
	public String city;
	/**
	 * Both coordinate pairs start at the same fixed point, which is kept until a parsed value
	 * overwrites it.
	 */
	public String latitude = "31.2396267086"; // 纬度
	public String street;
	public String update_time;
	public String longitude = "121.4994199338" ; // 经度
	public String latitude_wgs84 = "31.2396267086"; // 纬度
	public String longitude_wgs84 = "121.4994199338" ; // 经度
}
