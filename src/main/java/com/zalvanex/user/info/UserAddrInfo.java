/*
 * Parses a user's address from JSON into a Parcelable object. The address holds a plain and a
 * WGS84 coordinate pair, place names from country down to street, a default flag, and a nested
 * list of sub-addresses. parseFromJson lets BaseInfo read the same text first, then copies each
 * key that is present into its field, so absent keys keep their previous values. Sub-addresses are
 * filled by calling the same parser on each element of the list array.
 */
package com.zalvanex.user.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;
import com.zalvanex.common.base.BaseInfo;
import com.zalvanex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserAddrInfo extends BaseInfo implements Parcelable{
	// JSON fields: (id,user_id,latitude,longitude,latitude_wgs84,longitude_wgs84,
	// country,province,city,district,road,street,address,locate_type)
	private String id;
	private String userId;
	private String latitude;
	private String longitude;
	private String latitudeWgs84;
	private String longitudeWgs84;
	private String country;
	private String province;
	private String city;
	private String district;
	private String road;
	private String street;
	private String address;
	private String locateType;
	String tag = "UserAddrInfo";

	/**
	 * Set from is_default in parseFromJson, where only the value 1 counts as true.
	 */
	private boolean isDefault;
	
	
	/**
	 * Null until a JSON list key is parsed. Each entry is a full UserAddrInfo filled by the same
	 * parser.
	 */
	List<UserAddrInfo> subAddresses;// 子地址列表
	public void setSubAddresses(List<UserAddrInfo> subAddrs){
		subAddresses = subAddrs;
	}
	public void setDefault(boolean val){
		isDefault = val;
	}
	public String getLatitude() {
		return latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitudeWgs84(String latitudeWgs84) {
		this.latitudeWgs84 = latitudeWgs84;
	}

	public void setLongitudeWgs84(String longitudeWgs84) {
		this.longitudeWgs84 = longitudeWgs84;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLocateType(String locateType) {
		this.locateType = locateType;
	}
	
	public String getId(){
	    return id;	
	}
	
	
	/**
	 * Returns false for empty json or a null target, without touching the target. A JSON error
	 * stops parsing at that point and returns false, and any fields already set keep their new
	 * values.
	 */
	public static boolean parseFromJson(String json, UserAddrInfo userAddr){
		boolean ret = true;
		if(!StringUtil.isNotEmpty(json) || userAddr == null){
			return false;
		}
		try{
			// The base class parses the text first. The subclass fields are then filled from a
			// second parse of the same string.
			BaseInfo.parseFromJson(json, userAddr);
			 JSONObject o_data = new JSONObject(json);
			// Each has() check keeps existing values for missing keys. optString turns a number
			// such as 12 into the text "12" instead of failing.
			if (o_data.has("id")) {
				userAddr.setId(o_data.optString("id"));
			}
			if (o_data.has("user_id")) {
				userAddr.setUserId(o_data.optString("user_id"));
			}
			if (o_data.has("latitude")) {
				userAddr.setLatitude(o_data.optString("latitude"));
			}
			if (o_data.has("longitude")) {
				userAddr.setLongitude(o_data.optString("longitude"));
			}
			if (o_data.has("latitude_wgs84")) {
				userAddr.setLatitudeWgs84(o_data.optString("latitude_wgs84"));
			}
			if (o_data.has("longitude_wgs84")) {
				userAddr.setLongitudeWgs84(o_data.optString("longitude_wgs84"));
			}
			if (o_data.has("country")) {
				userAddr.setCountry(o_data.optString("country"));
			}
			if (o_data.has("province")) {
				userAddr.setProvince(o_data.getString("province"));
			}
			if (o_data.has("city")) {
				userAddr.setCity(o_data.optString("city"));
			}
			if (o_data.has("district")) {
				userAddr.setDistrict(o_data.optString("district"));
			}
			if (o_data.has("road")) {
				userAddr.setRoad(o_data.optString("road"));
			}
			if (o_data.has("street")) {
				userAddr.setStreet(o_data.optString("street"));
			}
			if (o_data.has("address")) {
				userAddr.setAddress(o_data.optString("address"));
			}
			if (o_data.has("locate_type")) {
				userAddr.setLocateType(o_data.optString("locate_type"));
			}
			if(o_data.has("is_default")){
				// Any other value gives false. This includes a non-numeric one, which optInt reads
				// as 0.
				userAddr.setDefault(o_data.optInt("is_default") == 1 ? true : false);
			}
			// 解析子地址列表
			if(o_data.has("list")){
				JSONArray subAddrArray = o_data.getJSONArray("list");
				List<UserAddrInfo> addrList = new ArrayList<UserAddrInfo>();
				// getString gives the text of each element, so an object element is parsed
				// recursively as its own JSON. Each child is added whatever its parse returns, so
				// a bad element yields a partly filled entry and does not stop the parent.
				for(int i = 0; i < subAddrArray.length(); i++){
					UserAddrInfo addr = new UserAddrInfo();
					parseFromJson(subAddrArray.getString(i), addr);
					addrList.add(addr);
				}
				// The new list replaces any earlier sub-address list.
				userAddr.setSubAddresses(addrList);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	
	}
	
}
