/* Stand-in for the AMap search SDK's RegeocodeAddress (no registry serves it): the address of a point. */
package com.amap.api.services.geocoder;

/**
 * Holds only these six fields, whereas AMap's RegeocodeAddress also gives township, neighborhood,
 * building, roads and nearby POIs.
 */
public class RegeocodeAddress {
    private final String formatAddress;
    private final String province;
    private final String city;
    private final String cityCode;
    private final String district;
    private final StreetNumber streetNumber;

    RegeocodeAddress(String formatAddress, String province, String city, String cityCode,
                     String district, StreetNumber streetNumber) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.streetNumber = streetNumber;
    }

    /** e.g. "上海市黄浦区人民大道200号". */
    public String getFormatAddress() {
        return formatAddress;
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

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }
}
