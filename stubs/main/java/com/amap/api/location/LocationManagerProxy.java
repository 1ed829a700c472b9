/*
 * Stand-in for the AMap location SDK's LocationManagerProxy (no registry serves it). The device's
 * location is a setting: Java System properties amap.latitude / amap.longitude, defaults in
 * amap/amap.properties; a value that is not a number means no usable fix (error code 1, no
 * coordinates). The address fields of a fix come from the nearest place of amap/places.txt.
 * After requestLocationData the first fix is posted to the main looper; with minTime > 0 the
 * location is looked at again every minTime ms and delivered when it moved at least minDistance
 * metres; with minTime <= 0 only one fix is given. Each getInstance call gives its own proxy.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;
import com.amap.standin.StandInData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();
    private boolean gpsEnable;

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** With GPS on, fixes are given as more accurate (10 m instead of 40 m). */
    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
                                    AMapLocationListener listener) {
        removeUpdates(listener);
        Request request = new Request(provider, minTime, minDistance, listener);
        requests.put(listener, request);
        handler.post(request);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Request request = requests.remove(listener);
        if (request != null) {
            handler.removeCallbacks(request);
        }
    }

    public void destroy() {
        for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(requests.keySet())) {
            removeUpdates(listener);
        }
    }

    /** The SDK's older, misspelt name of destroy(). */
    public void destory() {
        destroy();
    }

    private final class Request implements Runnable {
        final String provider;
        final long minTime;
        final float minDistance;
        final AMapLocationListener listener;
        AMapLocation last;

        Request(String provider, long minTime, float minDistance, AMapLocationListener listener) {
            this.provider = provider;
            this.minTime = minTime;
            this.minDistance = minDistance;
            this.listener = listener;
        }

        @Override
        public void run() {
            AMapLocation fix = currentFix(provider);
            boolean deliver = last == null || fix.getAMapException().getErrorCode() != 0
                    || last.getAMapException().getErrorCode() != 0 || last.distanceTo(fix) >= minDistance;
            if (minTime > 0) {
                handler.postDelayed(this, minTime);
            } else {
                requests.remove(listener);
            }
            if (deliver) {
                last = fix;
                listener.onLocationChanged(fix);
            }
        }
    }

    private AMapLocation currentFix(String provider) {
        AMapLocation fix = new AMapLocation(provider);
        fix.setTime(System.currentTimeMillis());
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(StandInData.setting("amap.latitude").trim());
            lng = Double.parseDouble(StandInData.setting("amap.longitude").trim());
        } catch (RuntimeException e) {
            fix.exception = new AMapLocException(1, AMapLocException.ERROR_FAILURE_LOCATION);
            return fix;
        }
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(gpsEnable ? 10 : 40);
        StandInData.Place p = StandInData.nearest(lat, lng);
        if (p != null) {
            fix.country = "中国";
            fix.province = p.province;
            fix.city = p.city;
            fix.cityCode = p.cityCode;
            fix.district = p.district;
            fix.road = p.road;
            fix.street = p.address;
            fix.address = p.region() + p.address + "靠近" + p.title;
            fix.poiName = p.title;
        }
        return fix;
    }
}
