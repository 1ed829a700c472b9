/*
 * Holds shared constants; XIAN is a latitude-then-longitude map point.
 */
package com.zalvanex.zalvanex;

import com.amap.api.maps.model.LatLng;

public class Constants {

	/** 西安市中心 */
	public static final LatLng XIAN = new LatLng(34.341568, 108.940174);
}
