// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCoder (no geocoding service
// here). geocode() answers the listener on the main thread with a point derived from the city and
// address text: the same text always gives the same point, inside China (latitude 22..40,
// longitude 100..122); a blank address gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** false when this GeoCoder was destroyed; else the answer comes on the main thread. */
    public boolean geocode(GeoCodeOption option) {
        if (destroyed) {
            return false;
        }
        final GeoCodeResult result;
        if (option.address == null || option.address.trim().length() == 0) {
            result = new GeoCodeResult(null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int h = ((option.city == null ? "" : option.city) + "|" + option.address).hashCode();
            result = new GeoCodeResult(new LatLng(22 + (h & 0xFFFF) / 65535.0 * 18,
                    100 + ((h >>> 16) & 0xFFFF) / 65535.0 * 22));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Drops the listener; answers not yet delivered are dropped too. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
