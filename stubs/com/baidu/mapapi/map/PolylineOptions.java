// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PolylineOptions (used by the stand-in
// route overlays). As in the SDK, a polyline needs at least two points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
        return this;
    }

    @Override
    Overlay create() {
        if (points == null || points.size() < 2) {
            throw new IllegalStateException("when you add a polyline, it needs at least 2 points");
        }
        return new Polyline(points);
    }
}
