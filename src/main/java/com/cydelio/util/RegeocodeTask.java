/*
 * Turns a latitude and longitude into an address. search builds a query with a 200 m radius in the
 * AMap coordinate system and starts it asynchronously. The GeocodeSearch has this object as its
 * listener from the constructor on, so it later calls onRegeocodeSearched. That method copies the
 * address fields into a PositionEntity and hands it to the listener, or reports an error.
 * setOnLocationGetListener must run before a result arrives, because both branches call the
 * listener directly.
 */
package com.cydelio.util;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cydelio.callback.LocationListener;

/**
 * 逆地理编码：根据经纬度查地址，结果转成 PositionEntity 交给 LocationListener.onRegecodeGet。
 */
public class RegeocodeTask implements GeocodeSearch.OnGeocodeSearchListener {
	/** 在该半径（米）内找道路和门牌 */
	private static final float SEARCH_RADIUS = 200;

	private final GeocodeSearch geocodeSearch;
	private LocationListener listener;

	public RegeocodeTask(Context context) {
		geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	public void setOnLocationGetListener(LocationListener listener) {
		this.listener = listener;
	}

	public void search(double latitude, double longitude) {
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude,
				longitude), SEARCH_RADIUS, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only code 0 with a non-null address counts as success. Any other code, or a null result,
		// goes to onLocationGetError.
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null) {
			RegeocodeAddress address = result.getRegeocodeAddress();
			// The coordinates come from the point that was queried, not from the returned address.
			LatLonPoint point = result.getRegeocodeQuery().getPoint();
			PositionEntity entity = new PositionEntity(point.getLatitude(),
					point.getLongitude(), address.getFormatAddress(),
					address.getCityCode());
			entity.cityCode = address.getCityCode();
			entity.province = address.getProvince();
			entity.city = address.getCity();
			entity.district = address.getDistrict();
			entity.road = address.getStreetNumber().getStreet();
			// Street name and house number are joined with no separator. For example, "Main Road"
			// and "12" give "Main Road12".
			entity.street = address.getStreetNumber().getStreet()
					+ address.getStreetNumber().getNumber();
			listener.onRegecodeGet(entity);
		} else {
			listener.onLocationGetError();
		}
	}
}
