/*
 * Read-only region record (name, pinyin, code, initial, coordinates, hot flag and child regions)
 * built on ImageAble; only getters are shown, so the fields are set elsewhere.
 */
package com.zalvanex.city.info;

import com.zalvanex.image.ImageAble;

import java.util.List;

public class RegionInfo extends ImageAble {
	// 地区名称
	private String name;
	private String pinyin;
	private String code;
	private String initial;
	// 当前城市的经纬坐标信息
	double longitude, latitude;
	// 是否是热门的
	private boolean hot;
	/**
	 * Package-private field; getChildren returns this same list reference.
	 */
	List<RegionInfo> children;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getInitial() {
		return initial;
	}

	public boolean isHot() {
		return hot;
	}

	public List<RegionInfo> getChildren() {
		return children;
	}

}
