/*
 * Builds the AppKey signature. append flattens the values into one string, and getAppKey hashes
 * that string with MD5 and writes the digest as hex. The same values in the same order always give
 * the same key, so callers must pass the values in a fixed order.
 */
package cn.pelnoro.car.mycar;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs a request: getAppKey gives the AppKey parameter for the request's parameter values.
 */
public class Key {

	/**
	 * Lower-case hex MD5 of the values' string forms joined in order, with no separator. Arrays
	 * (such as a String[] or the Object[] of a list) are flattened into their elements; a null
	 * value counts as "".
	 */
	public String getAppKey(Object... values) {
		StringBuilder text = new StringBuilder();
		// A lone String[] argument becomes the varargs array itself, and append flattens either
		// form. So getAppKey("a", "b") and getAppKey(new String[] { "a", "b" }) give the same key.
		append(text, values);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(text.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// For the byte -1 (0xff), (b >> 4) & 0xf gives 15 and b & 0xf gives 15, which is
				// written as "ff". The mask removes the sign bits that >> copies in.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support both MD5 and UTF-8, so these exceptions are not
			// expected. They are rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void append(StringBuilder text, Object value) {
		if (value == null) {
			return;
		}
		// Only Object[] is flattened: for example, new String[] { "a", "b" } followed by "c" gives
		// "abc". A primitive array such as int[] is not an Object[], so it is appended through its
		// toString.
		if (value instanceof Object[]) {
			for (Object item : (Object[]) value) {
				append(text, item);
			}
		} else {
			text.append(value);
		}
	}
}
