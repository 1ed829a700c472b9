/* Stand-in for the AMap map SDK's UiSettings (no registry serves it): which controls the map view shows (zoom +/- buttons, my-location button). */
package com.amap.api.maps;

public class UiSettings {
    private final MapView view;
    private boolean zoomControlsEnabled = true;
    private boolean myLocationButtonEnabled;

    UiSettings(MapView view) {
        this.view = view;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        view.invalidate();
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        view.invalidate();
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
