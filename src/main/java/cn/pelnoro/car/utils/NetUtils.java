/*
 * Small network helpers: the app's version name from the package manager, and a blocking form
 * POST. The POST encodes the parameter map as key=value pairs joined by '&', streams it with a
 * fixed length, returns the body only for HTTP 200, and disconnects in every case.
 */
package cn.pelnoro.car.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.pelnoro.car.network.NetUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetUtils {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/** The app's versionName ("" if it cannot be read). */
	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Blocking form POST (application/x-www-form-urlencoded, UTF-8) of params to url; returns the
	 * reply body. Must run off the main thread. A reply other than HTTP 200 throws.
	 */
	public static String readNetInfoWithJson(String url, Map<String, String> params)
			throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			// Pairs follow the map's iteration order, so a LinkedHashMap keeps the caller's order.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				String value = entry.getValue();
				// A null value is sent as an empty one; URLEncoder turns a space into '+', so name
				// with value a b becomes name=a+b.
				form.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
		}
		byte[] body = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The exact body length is known, so it is sent as Content-Length and written without
			// buffering the whole request.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			return new String(NetUtil.readInputStream(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
