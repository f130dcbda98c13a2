// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationConfiguration: how the
// my-location layer shows (mode, heading arrow, custom marker or null for the default). Nothing
// is drawn here, so it keeps none of them.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
            BitmapDescriptor customMarker) {
    }
}
