// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer. As with the SDK, a MapView
// can only be made after initialize(Context) has been called once in the process.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext()
                : context;
    }

    /** Used by the stand-in MapView. */
    public static synchronized boolean isInitialized() {
        return appContext != null;
    }
}
