/*
 * A Robolectric shadow, active from SDK 34, that answers every sandbox-activity check with false.
 * Launches through LocalActivityManager therefore take the ordinary path and never consult the
 * null system context.
 */
package cn.pelnoro.car.robo;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets LocalActivityManager start the main screen's tab activities: on SDK 35 the framework asks
 * this class about every launch with Robolectric's null system context.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
