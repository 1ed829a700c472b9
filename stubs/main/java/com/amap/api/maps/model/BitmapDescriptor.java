/* Stand-in for the AMap map SDK's BitmapDescriptor (no registry serves it): a marker icon, from a bitmap or a drawable resource id. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The icon's bitmap; null for an icon given as a resource id (the stand-in map draws those as dots). */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
