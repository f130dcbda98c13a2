// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one fix, built by the
// stand-in LocationClient.
package com.baidu.location;

public class BDLocation {

    double latitude = Double.MIN_VALUE; // 4.9E-324, the SDK's "no fix" value
    double longitude = Double.MIN_VALUE;
    float radius;
    String province;
    String city;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
