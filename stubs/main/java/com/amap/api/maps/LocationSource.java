/* Stand-in for the AMap map SDK's LocationSource (no registry serves it): the app's supplier of fixes for the map's my-location layer. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    /** Given to activate(); the source passes each fix to it. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
