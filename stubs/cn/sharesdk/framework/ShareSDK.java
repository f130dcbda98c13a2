// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (no sharing service here): keeps the app
// key and logs it and the platform settings it is given.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class ShareSDK {

    private static final String TAG = "ShareSDK";
    private static String appKey;

    /** Without a key ShareSDK reads it from assets/ShareSDK.xml; the stand-in keeps none. */
    public static void initSDK(Context context) {
        // This sets nothing up, unlike ShareSDK, whose initSDK prepares the SDK for sharing.
        Log.i(TAG, "initSDK " + context.getPackageName() + " key=" + appKey);
    }

    public static synchronized void initSDK(Context context, String key) {
        appKey = key;
        initSDK(context);
    }

    public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
        Log.i(TAG, "setPlatformDevInfo " + platform + " " + info);
    }
}
