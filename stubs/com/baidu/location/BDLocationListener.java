// Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (old interface with
// onReceivePoi). The stand-in LocationClient calls onReceiveLocation on the main thread.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
