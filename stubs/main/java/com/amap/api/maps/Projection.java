/*
 * Stand-in for the AMap map SDK's Projection (no registry serves it): converts between map points
 * and pixels of the map view with a linear mapping around the camera target (the view's centre):
 * one pixel is 360 / (256 * 2^zoom) degrees of longitude, and that times cos(latitude) of latitude.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double lngPerPixel() {
        return 360.0 / (256 * Math.pow(2, camera.zoom));
    }

    private double latPerPixel() {
        return lngPerPixel() * Math.cos(Math.toRadians(camera.target.latitude));
    }

    public Point toScreenLocation(LatLng latLng) {
        int x = (int) Math.round(width / 2.0 + (latLng.longitude - camera.target.longitude) / lngPerPixel());
        int y = (int) Math.round(height / 2.0 - (latLng.latitude - camera.target.latitude) / latPerPixel());
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        double lng = camera.target.longitude + (point.x - width / 2.0) * lngPerPixel();
        double lat = camera.target.latitude - (point.y - height / 2.0) * latPerPixel();
        return new LatLng(lat, lng);
    }
}
