/*
 * Keeps the app's city list and a few session flags in static fields, so every caller shares one
 * copy. The list is set through setCitylist and the lookups walk it in order, falling back to an
 * empty string, an empty list or zero while it is still null; clearCityInfo instead writes a fixed
 * code and name through ParamUtils.
 */
package com.cydelio.util;

import com.zalvanex.city.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市信息帮助类，主要用于将指定城市的代码和名称转化
 * */
public class CityUtil{
	/***是否已经取过默认城市了****/
	private static boolean getDefaultCity = false;
	public static String selectedCityCode;//选中的城市
	//记录是否已经取消过切换城市提示了
	private static boolean hasCancelCitySwitchTip = false;
	/***
	 * 是否已经定位过了
	 * */
	private static boolean hasLocationed = false;
	/**
	 * Holds the caller's list itself, not a copy, and stays null until setCitylist is called.
	 */
	private static List<CityInfo> citylist = null;
	public static void clearCityInfo() {
		ParamUtils.setCityCode("021");
		ParamUtils.setCity("上海市");
	}
	/**
	 * 转化城市代码到城市名称
	 * @param cityCode 想要转化的城市代码
	 * @return 转化后的城市名称
	 * */
	public static String getCityNameByCode(String cityCode) {
		if (citylist == null) {
			return "";
		}
		for (CityInfo city : citylist) {
			// cityCode must not be null once the list has an entry, since equals is called on it;
			// the first matching entry wins.
			if (cityCode.equals(city.getCityCode())) {
				return city.getCityName();
			}
		}
		return "";
	}

	/**
	 * @return 获取城市列表，只包含城市名称
	 * */
	public static List<String> getCityNameListStr() {
		ArrayList<String> cityNameList = new ArrayList<String>();
		if (citylist == null) {
			return cityNameList;
		}else {
			for (CityInfo city : citylist) {
				cityNameList.add(city.getCityName());
			}
			return cityNameList;
		}
	}

	public static List<CityInfo> getCitylist(){
		return citylist;
	}

	/**
	 * 根据索引值获取城市代码
	 * @param index 索引
	 * @return 城市代码
	 * */
	public static String getCodeByIndex(int index) {

		// An index that is negative or past the end, or no list set, gives an empty string.
		if (citylist == null) {
			return "";
		}
		for(int i=0;i<citylist.size();i++){
			if(i==index){
				return citylist.get(i).getCityCode();
			}
		}
		return "";
	}

	/**
	 * 获取指定城市代码在城市列表中的索引值
	 * @param code 城市代码
	 * @return 在城市列表中的索引，未找到时返回列表长度
	 * */
	public static int getListIndexByCode(String code) {

		// Counts the entries passed, so when no code matches it ends equal to the list size, e.g.
		// 3 for a three-entry list, while a null list gives 0, the same as a match on the first
		// entry.
		int i =0;
		if (citylist != null) {
			for (CityInfo c : citylist) {
				if (c.getCityCode().equals(code)) {
					return i;
				}
				i++;
			}
			return i;
		}
		return 0;
	}

	public static int getListIndexByName(){
		return 0;
	}
	/**得到true表示已经取过默认城市了*/
	public static boolean hasGetDefaultCity(){
		return getDefaultCity;
	}

	//记录是否取消过切换城市提示了
	public static boolean isHasCancelCitySwitchTip() {
		return hasCancelCitySwitchTip;
	}
	
	public static boolean isHasLocationed() {
		return hasLocationed;
	}


	public static void setCitylist(List<CityInfo> citylist) {
		CityUtil.citylist = citylist;
	}

	/***对该标志位重新赋值*****/
	public static void setGetDefaultCity(boolean b) {
		getDefaultCity = b;
	}
	//记录是否取消过切换城市提示了
	public static void setHasCancelCitySwitchTip(boolean hasCancelCitySwitch) {
		CityUtil.hasCancelCitySwitchTip = hasCancelCitySwitch;
	}
	
	public static void setHasLocationed(boolean hasLocationed) {
		CityUtil.hasLocationed = hasLocationed;
	}
}
