/* Stand-in for the AMap search SDK's PoiItemDetail (no registry serves it): a place with its details; the stand-in never searches details. */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {
    public PoiItemDetail(String id, LatLonPoint point, String title, String snippet) {
        super(id, point, title, snippet);
    }
}
