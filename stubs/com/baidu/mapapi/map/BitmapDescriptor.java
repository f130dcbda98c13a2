// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: an icon, given by a
// drawable resource id; recycle() releases it.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Only clears the id; the SDK frees its bitmap.
     */
    public void recycle() {
        resourceId = 0;
    }
}
