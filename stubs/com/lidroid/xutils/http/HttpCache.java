// Stand-in for xUtils 2's com.lidroid.xutils.http.HttpCache (HttpUtils.sHttpCache): GET answers
// are kept for 60 seconds by full URL, as xUtils does by default; clear() forgets them all.
// get/put are used by the stand-in HttpUtils.
package com.lidroid.xutils.http;

import java.util.HashMap;
import java.util.Map;

public class HttpCache {

    private static final long EXPIRY_MS = 60 * 1000;

    /**
     * These maps grow without bound, while xUtils' HttpCache keeps answers in a size-limited LRU
     * memory cache.
     */
    private final Map<String, String> results = new HashMap<String, String>();
    private final Map<String, Long> expiries = new HashMap<String, Long>();

    public synchronized void clear() {
        results.clear();
        expiries.clear();
    }

    public synchronized String get(String url) {
        Long expiry = expiries.get(url);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            results.remove(url);
            expiries.remove(url);
            return null;
        }
        return results.get(url);
    }

    public synchronized void put(String url, String result) {
        results.put(url, result);
        expiries.put(url, System.currentTimeMillis() + EXPIRY_MS);
    }
}
