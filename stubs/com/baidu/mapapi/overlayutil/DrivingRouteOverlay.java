// Stand-in for com.baidu.mapapi.overlayutil.DrivingRouteOverlay, the helper that ships with the
// Baidu map SDK's samples: draws a driving route line as one polyline.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        routeLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        // Only the line is drawn; the SDK sample's overlay also adds start, end and step node
        // markers.
        if (routeLine != null && routeLine.getPoints().size() >= 2) {
            options.add(new PolylineOptions().points(routeLine.getPoints()));
        }
        return options;
    }
}
