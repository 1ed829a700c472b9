/*
 * Stand-in for the AMap map SDK's Marker (no registry serves it): a point on the map made from
 * MarkerOptions. It keeps its options, position (or a fixed screen pixel, set by
 * setPositionByPixels, where it stays while the map moves), title, snippet and attached object;
 * showInfoWindow and setToTop are done by the map that made it.
 */
package com.amap.api.maps.model;

import android.graphics.Point;

public final class Marker {

    /** What the map that made a marker does for it (the stand-in AMap). */
    public interface Owner {
        void showInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void setToTop(Marker marker);

        /** The map point under a screen pixel of the map view. */
        LatLng fromScreenLocation(Point point);

        void markerChanged(Marker marker);
    }

    private final Owner owner;
    private final MarkerOptions options;
    private LatLng position;
    private Point pixel;
    private final String title;
    private final String snippet;
    private Object object;

    public Marker(MarkerOptions options, Owner owner) {
        this.options = options;
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    /** For a marker fixed to a screen pixel: the map point now under that pixel. */
    public LatLng getPosition() {
        return pixel != null ? owner.fromScreenLocation(pixel) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pixel = null;
        owner.markerChanged(this);
    }

    /** Fixes the marker to a pixel of the map view; it stays there while the map moves. */
    public void setPositionByPixels(int x, int y) {
        this.pixel = new Point(x, y);
        owner.markerChanged(this);
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void showInfoWindow() {
        owner.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return owner.isInfoWindowShown(this);
    }

    /** Draws the marker above the others (and makes it the first one a tap hits). */
    public void setToTop() {
        owner.setToTop(this);
    }
}
