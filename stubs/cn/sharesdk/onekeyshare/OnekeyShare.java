// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (no sharing service here): records
// what it is given; show() logs it and keeps a copy in the public static field lastShown.
// Keys: platform, title, titleUrl, text, imagePath, url, comment, site, siteUrl,
// disableSSOWhenAuthorize ("true"), and context (the class name of the Context given to show).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {

    /** What the last show() call shared, or null before any. */
    public static volatile Map<String, String> lastShown;

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    public void disableSSOWhenAuthorize() {
        params.put("disableSSOWhenAuthorize", "true");
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    /**
     * No share menu is opened and nothing reaches any platform, unlike ShareSDK's OnekeyShare,
     * whose show displays its sharing interface.
     */
    public void show(Context context) {
        Map<String, String> shown = new LinkedHashMap<String, String>(params);
        shown.put("context", context.getClass().getName());
        lastShown = Collections.unmodifiableMap(shown);
        Log.i("OnekeyShare", "show " + shown);
    }
}
