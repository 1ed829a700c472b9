/*
 * Reads a nested province, city and district XML asset into lookup maps keyed by name. A pull
 * parser walks the tags; start tags collect names into working lists. Each city end tag copies the
 * district list into its map, and each province end tag copies the city list. After parsing, the
 * current selection is set to the first province, its first city and that city's first district
 * with its zip code.
 */
package com.zalvanex.zalvanex;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for screens with province, city and district wheels. initProvinceDatas reads the asset
 * province_data.xml (province → city → district with zip code) into the maps below and points the
 * current names at the first entries.
 */
public abstract class CommonSelectCityActivity extends CommonActivity {

	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 市 values - 区
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 区 values - 邮编
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前区的名称
	 */
	protected String mCurrentDistrictName = "";
	/**
	 * 当前区的邮政编码
	 */
	protected String mCurrentZipCode = "";

	/**
	 * 解析省市区的XML数据
	 */
	protected void initProvinceDatas() {
		// The working lists are reused for every province and city. They can be cleared safely
		// because each end tag first copies them into a new array.
		List<String> provinces = new ArrayList<String>();
		List<String> cities = new ArrayList<String>();
		List<String> districts = new ArrayList<String>();
		String province = null;
		String city = null;
		try {
			InputStream input = getAssets().open("province_data.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if ("province".equals(tag)) {
						province = parser.getAttributeValue(null, "name");
						provinces.add(province);
						// A new province starts an empty city list; its districts are reset by the
						// first city tag.
						cities.clear();
					} else if ("city".equals(tag)) {
						city = parser.getAttributeValue(null, "name");
						cities.add(city);
						districts.clear();
					} else if ("district".equals(tag)) {
						String district = parser.getAttributeValue(null, "name");
						districts.add(district);
						// Zip codes are keyed by district name alone, so a district name that
						// appears twice keeps the zip code of its last appearance.
						mZipcodeDatasMap.put(district, parser.getAttributeValue(null, "zipcode"));
					}
				} else if (event == XmlPullParser.END_TAG) {
					if ("city".equals(tag)) {
						// Arrays are stored under the city name; a second city of the same name
						// replaces the first city's districts.
						mDistrictDatasMap.put(city, districts.toArray(new String[districts.size()]));
					} else if ("province".equals(tag)) {
						mCitisDatasMap.put(province, cities.toArray(new String[cities.size()]));
					}
				}
				event = parser.next();
			}
			input.close();
		} catch (Exception e) {
			// On any error the entries read so far are kept and parsing stops.
			e.printStackTrace();
		}
		// An empty or unreadable asset leaves an empty array, and the current names keep their
		// initial values.
		mProvinceDatas = provinces.toArray(new String[provinces.size()]);

		// 初始化默认选中的省、市、区
		if (mProvinceDatas.length > 0) {
			mCurrentProviceName = mProvinceDatas[0];
			// Only the first entry at each level is looked up, which is the default the wheels
			// start on.
			String[] cityList = mCitisDatasMap.get(mCurrentProviceName);
			if (cityList.length > 0) {
				mCurrentCityName = cityList[0];
				String[] districtList = mDistrictDatasMap.get(mCurrentCityName);
				if (districtList.length > 0) {
					mCurrentDistrictName = districtList[0];
					mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
				}
			}
		}
	}
}
