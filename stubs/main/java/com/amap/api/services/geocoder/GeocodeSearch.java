/*
 * Stand-in for the AMap search SDK's GeocodeSearch (no registry serves it), reverse geocoding only.
 * The address of a point comes from the nearest place of the stand-in's place list
 * (amap/places.txt): province, city, city code and district always (empty outside the covered
 * area), street and number only when that place lies within the query's radius. The answer comes
 * asynchronously on the main looper with rCode 0.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.standin.StandInData;

public class GeocodeSearch {
    /** Coordinates in AMap's own system (the only kind the stand-in knows). */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                double lat = query.getPoint().getLatitude();
                double lng = query.getPoint().getLongitude();
                StandInData.Place p = StandInData.nearest(lat, lng);
                RegeocodeAddress address;
                if (p == null) {
                    address = new RegeocodeAddress("", "", "", "", "", new StreetNumber("", ""));
                } else if (p.distanceTo(lat, lng) <= query.getRadius()) {
                    String number = p.address.startsWith(p.road) ? p.address.substring(p.road.length()) : p.address;
                    address = new RegeocodeAddress(p.region() + p.address, p.province, p.city, p.cityCode,
                            p.district, new StreetNumber(p.road, number));
                } else {
                    address = new RegeocodeAddress(p.region(), p.province, p.city, p.cityCode,
                            p.district, new StreetNumber("", ""));
                }
                if (l != null) {
                    l.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
                }
            }
        });
    }
}
