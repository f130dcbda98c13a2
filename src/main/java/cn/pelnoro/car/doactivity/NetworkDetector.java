/*
 * Passes the check through to Util.isNetworkAvailable, which gives the screens one static call
 * that works with any Context.
 */
package cn.pelnoro.car.doactivity;

import android.content.Context;

import cn.pelnoro.car.network.Util;

/**
 * Network check used by the screens before a request.
 */
public class NetworkDetector {

	public static boolean detect(Context context) {
		return Util.isNetworkAvailable(context);
	}
}
