// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.DrivingRouteLine: one route,
// as the points it runs through from the start to the end node (read by the stand-in
// DrivingRouteOverlay).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class DrivingRouteLine {

    private final List<LatLng> points;

    DrivingRouteLine(List<LatLng> points) {
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
