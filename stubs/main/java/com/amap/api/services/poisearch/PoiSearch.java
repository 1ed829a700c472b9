/*
 * Stand-in for the AMap search SDK's PoiSearch (no registry serves it). It searches the stand-in's
 * place list (amap/places.txt): by keyword (title or address), category (type prefix), city (code or
 * name) and, with a bound, within the radius of the centre (nearest first). The answer comes
 * asynchronously on the main looper with rCode 0.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.standin.StandInData;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Never called in this stub, which has no detail search, unlike AMap's PoiSearch with its
         * searchPOIDetailAsyn.
         */
        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;

        public Query(String query, String ctgr) {
            this(query, ctgr, null);
        }

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.category = ctgr;
            this.city = city;
        }

        /** Two queries are equal when keyword, category and city are. */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return same(query, q.query) && same(category, q.category) && same(city, q.city);
        }

        @Override
        public int hashCode() {
            return (query + "|" + category + "|" + city).hashCode();
        }

        private static boolean same(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Returns every match in one answer, while AMap's PoiSearch pages results through setPageSize
     * and setPageNum on the Query and reports the page count in PoiResult.
     */
    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        final OnPoiSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
                int i = 0;
                for (StandInData.Place p : StandInData.search(q.query, q.category, q.city,
                        b == null ? 0 : b.center.getLatitude(), b == null ? 0 : b.center.getLongitude(),
                        b == null ? 0 : b.radiusInMeters)) {
                    // Ids are made up as P1, P2 in list order, and PoiItem drops them; AMap
                    // returns its own POI ids.
                    PoiItem item = new PoiItem("P" + (++i), new LatLonPoint(p.latitude, p.longitude), p.title, p.address);
                    item.setProvinceName(p.province);
                    item.setCityName(p.city);
                    item.setAdName(p.district);
                    pois.add(item);
                }
                if (l != null) {
                    l.onPoiSearched(new PoiResult(q, pois), 0);
                }
            }
        });
    }
}
