/*
 * Stand-in for the AMap map SDK's AMap (no registry serves it): the map behind a MapView. It keeps
 * the camera (target, zoom 3..20), the markers, the listeners, the UiSettings and the my-location
 * layer. moveCamera / animateCamera set the camera at once (the stand-in does not animate) and then
 * report it on the main looper: onCameraChange, then onCameraChangeFinish. A drag on the view pans
 * the camera (onCameraChange while moving, onCameraChangeFinish on release); a tap on a marker goes
 * to the OnMarkerClickListener and, unless that consumes it, shows the marker's info window, which
 * is a child view of the MapView and reports a click to the OnInfoWindowClickListener.
 * With the my-location layer enabled and a LocationSource set, the source is activated (again in
 * MapView.onResume, deactivated in onPause); its fixes are drawn as a blue dot and move the camera:
 * the first fix after activation with LOCATION_TYPE_LOCATE, every fix with the follow types.
 * OnMapLoadedListener is called once, after the resumed view is first laid out.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    /** Locate once and move the camera to the fix. */
    public static final int LOCATION_TYPE_LOCATE = 1;
    /** Move the camera with every fix. */
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
    /** Move the camera with every fix (the stand-in does not rotate). */
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /** true: the click is consumed and no info window is shown by the map. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole window; null lets the map frame getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The window's contents; null (with a null window too) gives the map's default window. */
        View getInfoContents(Marker marker);
    }

    private final MapView view;
    final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera;
    final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings;

    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean locationActive;
    private boolean locatedSinceActivation;
    Location myLocation;

    Marker infoWindowMarker;

    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void showInfoWindow(Marker marker) {
            AMap.this.showInfoWindow(marker);
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return infoWindowMarker == marker;
        }

        @Override
        public void setToTop(Marker marker) {
            if (markers.remove(marker)) {
                markers.add(marker);
                view.invalidate();
            }
        }

        @Override
        public LatLng fromScreenLocation(Point point) {
            return getProjection().fromScreenLocation(point);
        }

        @Override
        public void markerChanged(Marker marker) {
            view.cameraMoved();
        }
    };

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!locationActive || location == null) {
                return;
            }
            myLocation = location;
            view.invalidate();
            if (myLocationType != LOCATION_TYPE_LOCATE || !locatedSinceActivation) {
                locatedSinceActivation = true;
                setCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                        camera.zoom, camera.tilt, camera.bearing));
            }
        }
    };

    AMap(MapView view, CameraPosition initial) {
        this.view = view;
        this.camera = initial;
        this.uiSettings = new UiSettings(view);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera));
    }

    /** Like moveCamera: the stand-in jumps to the end of the animation. */
    public void animateCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera));
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerOwner);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** The markers whose position lies inside the map view, bottom-most first. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<Marker>();
        Projection projection = getProjection();
        for (Marker m : markers) {
            LatLng p = m.getPosition();
            if (p == null) {
                continue;
            }
            Point s = projection.toScreenLocation(p);
            if (s.x >= 0 && s.y >= 0 && s.x <= view.getWidth() && s.y <= view.getHeight()) {
                onScreen.add(m);
            }
        }
        return onScreen;
    }

    /** Removes all markers and the info window. */
    public void clear() {
        markers.clear();
        hideInfoWindow();
        view.invalidate();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setLocationSource(LocationSource source) {
        stopLocation();
        locationSource = source;
        startLocation();
    }

    /** true activates the LocationSource (if set); false deactivates it and hides the blue dot. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startLocation();
        } else {
            stopLocation();
            myLocation = null;
            view.invalidate();
        }
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    void setCamera(CameraPosition next) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        view.cameraMoved();
        final CameraPosition reported = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(reported);
                    cameraChangeListener.onCameraChangeFinish(reported);
                }
            }
        });
    }

    /** A drag step: the map content follows the finger by dx, dy pixels. */
    void panBy(float dx, float dy) {
        Point centre = new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy));
        camera = new CameraPosition(getProjection().fromScreenLocation(centre), camera.zoom, camera.tilt, camera.bearing);
        view.cameraMoved();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    void panFinished() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** A tap on the map (not on a control or the info window) at view pixel x, y. */
    void tap(float x, float y) {
        Marker hit = view.markerAt(x, y);
        if (hit == null) {
            hideInfoWindow();
            return;
        }
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(hit);
        if (!consumed) {
            hit.showInfoWindow();
        }
    }

    /** The my-location button: turns the layer on, or moves the camera to the last fix. */
    void myLocationButtonClicked() {
        if (locationSource == null) {
            return;
        }
        if (!myLocationEnabled) {
            setMyLocationEnabled(true);
        } else if (myLocation != null) {
            setCamera(new CameraPosition(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()),
                    camera.zoom, camera.tilt, camera.bearing));
        }
    }

    void zoomBy(float delta) {
        setCamera(new CameraPosition(camera.target, camera.zoom + delta, camera.tilt, camera.bearing));
    }

    void startLocation() {
        if (myLocationEnabled && locationSource != null && !locationActive) {
            locationActive = true;
            locatedSinceActivation = false;
            locationSource.activate(locationListener);
        }
    }

    void stopLocation() {
        if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    void mapLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    void restoreCamera(CameraPosition saved) {
        camera = saved;
        view.cameraMoved();
    }

    void showInfoWindow(final Marker marker) {
        // A marker with neither title nor snippet has no info window.
        if (marker.getTitle() == null && marker.getSnippet() == null) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                View contents = infoWindowAdapter.getInfoContents(marker);
                if (contents != null) {
                    window = view.frameInfoContents(contents);
                }
            }
        }
        if (window == null) {
            window = view.defaultInfoWindow(marker.getTitle(), marker.getSnippet());
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindowMarker = marker;
        view.setInfoWindow(window);
    }

    void hideInfoWindow() {
        infoWindowMarker = null;
        view.setInfoWindow(null);
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        stopLocation();
        markers.clear();
        hideInfoWindow();
    }
}
