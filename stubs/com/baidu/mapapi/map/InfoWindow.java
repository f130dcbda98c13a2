// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.InfoWindow: the app only declares a
// field of this type, so the class has no members.
package com.baidu.mapapi.map;

public final class InfoWindow {

    private InfoWindow() {
    }
}
