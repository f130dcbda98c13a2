// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (no positioning device
// here). start() delivers a fix to the registered listeners on the main thread, then one every
// scanSpan ms while started (scanSpan >= 1000); requestLocation() asks for one more (refused
// with 6 within 1 s of the last request, as the SDK does). The fix is read from system
// properties at each delivery:
//   standin.location.lat / .lng / .radius      default 30.2741 / 120.1551 / 40
//   standin.location.province / .city / .district  default 浙江省 / 杭州市 / 西湖区
//   standin.location.address                   default province + city + district + "文三路90号"
//   standin.location.locType                   default 161 (network fix); a failure code such
//                                              as 62 or 167 gives a fix with no position or address
// Province, city and address are filled only when the option's addrType is "all".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler main;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private long lastRequest = -1;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        main = new Handler(context.getMainLooper());
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        lastRequest = SystemClock.uptimeMillis();
        main.post(scan);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return started;
    }

    /** 0 when a fix will be delivered, 1 when not started, 6 when asked again within 1 s. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        long now = SystemClock.uptimeMillis();
        if (lastRequest >= 0 && now - lastRequest < 1000) {
            return 6;
        }
        lastRequest = now;
        main.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
        return 0;
    }

    private void deliver() {
        if (!started) {
            return;
        }
        BDLocation fix = currentFix("all".equals(option.addrType));
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(fix);
        }
    }

    private static BDLocation currentFix(boolean withAddress) {
        BDLocation fix = new BDLocation();
        int locType = Integer.parseInt(System.getProperty("standin.location.locType", "161"));
        // Only the codes listed here fill in a position. Any other code returns the default fix,
        // and because this stub's BDLocation has no getLocType, unlike the SDK's, a listener
        // cannot tell which code caused the empty fix.
        if (locType != 61 && locType != 65 && locType != 66 && locType != 68 && locType != 161) {
            return fix;
        }
        fix.latitude = Double.parseDouble(System.getProperty("standin.location.lat", "30.2741"));
        fix.longitude = Double.parseDouble(System.getProperty("standin.location.lng", "120.1551"));
        fix.radius = Float.parseFloat(System.getProperty("standin.location.radius", "40"));
        if (withAddress) {
            fix.province = System.getProperty("standin.location.province", "浙江省");
            fix.city = System.getProperty("standin.location.city", "杭州市");
            String district = System.getProperty("standin.location.district", "西湖区");
            fix.addrStr = System.getProperty("standin.location.address",
                    fix.province + fix.city + district + "文三路90号");
        }
        return fix;
    }
}
