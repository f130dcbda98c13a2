/*
 * Builds HttpURLConnection objects for GET, DELETE, POST and PUT, and drains response streams into
 * byte arrays. All four public openers go through open, which sets the timeouts, turns off caching
 * and asks for JSON. Only POST and PUT also get output enabled, a JSON content type and, when a
 * body array is given, fixed-length streaming. readInputStream is the step a caller takes once it
 * has the connection's input stream.
 */
package cn.pelnoro.car.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the HttpURLConnections NetWork uses. The openers do not connect: the caller writes the
 * body (POST/PUT) and reads the reply. They return null only when the URL cannot be opened.
 */
public class NetUtil {

	public static final String TAG = "NetUtil";

	/**
	 * Both values are in milliseconds: 10 s to connect, then 20 s allowed between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	public static HttpURLConnection getConnectionService(String url) {
		return open(url, "GET", null);
	}

	public static HttpURLConnection deleteConnectionService(String url) {
		return open(url, "DELETE", null);
	}

	/** entity is the body the caller will write; it sets the Content-Length. */
	public static HttpURLConnection postConnectionService(byte[] entity, String url) {
		return open(url, "POST", entity);
	}

	public static HttpURLConnection putConnectionService(byte[] entity, String url) {
		return open(url, "PUT", entity);
	}

	private static HttpURLConnection open(String url, String method, byte[] entity) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod(method);
			conn.setRequestProperty("Accept", "application/json");
			if ("POST".equals(method) || "PUT".equals(method)) {
				// The body NetWork writes is JSONObject.toString().
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				if (entity != null) {
					// With fixed-length streaming the body is sent without being buffered, so the
					// caller must then write exactly entity.length bytes; a 12-byte array means
					// exactly 12 bytes are written.
					conn.setFixedLengthStreamingMode(entity.length);
				}
			}
			return conn;
		} catch (IOException e) {
			L.e(TAG, e);
			return null;
		}
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] readInputStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			// The 4096-byte buffer is reused on every pass; only the first len bytes of each read
			// are copied out.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			// The stream is closed even when a read throws; that IOException still reaches the
			// caller after the close.
			inStream.close();
		}
		return outStream.toByteArray();
	}
}
