/*
 * Wraps the AMap location manager in one shared instance. startSingleLocate asks for one network
 * fix, and AMap answers through onLocationChanged(AMapLocation), which turns a good fix into a
 * PositionEntity for the listener. Call setOnLocationGetListener before startSingleLocate, because
 * that callback uses the listener without a null check. onDestroy ends the request and releases
 * both the manager and the shared instance. The other location callbacks are left empty.
 */
package com.cydelio.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.cydelio.callback.LocationListener;

/**
 * 单次定位：通过高德网络定位取一次当前位置，结果转成 PositionEntity 交给 LocationListener。
 * 全局只有一个实例；onDestroy 之后再调 getInstance 会得到新的实例。
 */
public class LocationTask implements AMapLocationListener {
	private static LocationTask instance;

	private final Context context;
	private LocationManagerProxy locationManagerProxy;
	private LocationListener listener;

	private LocationTask(Context context) {
		this.context = context;
	}

	/**
	 * The context given on the first call is kept until onDestroy; contexts passed on later calls
	 * are ignored.
	 */
	public static LocationTask getInstance(Context context) {
		if (instance == null) {
			instance = new LocationTask(context);
		}
		return instance;
	}

	public void setOnLocationGetListener(LocationListener listener) {
		this.listener = listener;
	}

	/**
	 * 请求一次网络定位（minTime 为 -1 表示只定位一次），结果异步回调。
	 */
	public void startSingleLocate() {
		// Created lazily, and again after onDestroy cleared it.
		if (locationManagerProxy == null) {
			locationManagerProxy = LocationManagerProxy.getInstance(context);
		}
		locationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, this);
	}

	/**
	 * 停止定位并释放定位对象；单例被清空，下次 getInstance 重新创建。
	 */
	public void onDestroy() {
		if (locationManagerProxy != null) {
			locationManagerProxy.removeUpdates(this);
			locationManagerProxy.destroy();
			locationManagerProxy = null;
		}
		// Clears the shared instance only if it is still this one, so destroying a stale instance
		// leaves a newer one in place.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Error code 0 marks a good fix; a null location or any other code goes to
		// onLocationGetError.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			PositionEntity entity = new PositionEntity(location.getLatitude(),
					location.getLongitude(), location.getAddress(),
					location.getCityCode());
			entity.cityCode = location.getCityCode();
			entity.country = location.getCountry();
			entity.province = location.getProvince();
			entity.city = location.getCity();
			entity.district = location.getDistrict();
			entity.road = location.getRoad();
			entity.street = location.getStreet();
			listener.onLocationGet(entity);
		} else {
			listener.onLocationGetError();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
