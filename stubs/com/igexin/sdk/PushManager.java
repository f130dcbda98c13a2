// Stand-in for Getui's com.igexin.sdk.PushManager (no push service here). initialize() registers
// this install: it makes a client id once and keeps it in the SharedPreferences file
// "standin_getui"; getClientid() returns it (null before the first initialize).
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "standin_getui";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * The id exists once this returns; with Getui's SDK it comes later from its server, so
     * getClientid may give null.
     */
    public synchronized void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_CLIENT_ID, null) == null) {
            prefs.edit().putString(KEY_CLIENT_ID,
                    UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public synchronized String getClientid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_CLIENT_ID, null);
    }
}
