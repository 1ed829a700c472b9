/*
 * Plain data holder for an address resolved from coordinates, with public fields and no logic.
 */
package com.cydelio.util;

/**
 * 根据经纬度获得的地址，实体类信息
 * */
public class PositionEntity {
	/**国家**/
	public String country = "";
	/**省**/
	public String province;
	/**城市代码**/
	public String cityCode = "";
	/**城市**/
	public String city = "";
	/**区**/
	public String district;
	/**道路**/
	public String road;
	/**详细地址**/
	public String address;
	/**街道**/
	public String street;
	/**纬度**/
	public double latitue;
	/**经度**/
	public double longitude;

	public PositionEntity() {

	}

	/**
	 * Sets only coordinates, address and code; country and city stay empty strings, the other text
	 * fields null.
	 */
	public PositionEntity(double latitude, double longitude, String address,
						  String cityCode) {
		this.latitue = latitude;
		this.longitude = longitude;
		this.address = address;
		this.cityCode = cityCode;
	}
}
