/*
 * Stand-in for the AMap location SDK's AMapLocation (no registry serves it): a fix with the address
 * fields the SDK adds to android.location.Location, and its error state.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    AMapLocException exception = new AMapLocException();
    String country = "";
    String province = "";
    String city = "";
    String cityCode = "";
    String district = "";
    String road = "";
    String street = "";
    String address = "";
    String poiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getRoad() {
        return road;
    }

    public String getStreet() {
        return street;
    }

    /** e.g. "上海市黄浦区人民大道200号靠近人民广场". */
    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }
}
