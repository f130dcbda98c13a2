// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption. The stand-in
// LocationClient uses scanSpan (>= 1000 ms: a fix every scanSpan ms, else one fix) and addrType
// ("all": fixes carry province, city and address). GPS, coordinate type, cache and priority
// change nothing in the stand-in (the fix comes from system properties).
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;
    String addrType;
    boolean openGps;
    String coorType = "gcj02";
    boolean cacheDisabled;
    int priority;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
