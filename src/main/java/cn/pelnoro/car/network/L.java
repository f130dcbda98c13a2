/*
 * Writes an exception to the Android error log under the given tag, using its message as the log
 * text.
 */
package cn.pelnoro.car.network;

import android.util.Log;

/**
 * Logging for the network classes.
 */
public class L {

	public static void e(String tag, Exception e) {
		// String.valueOf turns a null message into the text "null", so Log.e always gets a
		// non-null message string.
		Log.e(tag, String.valueOf(e.getMessage()), e);
	}
}
