/*
 * Text helpers: turns AQI text into a Chinese air-quality label, and hands phone-number validation
 * to PersonResetPassword.
 */
package cn.pelnoro.car.utils;

import cn.pelnoro.car.ui.activity.PersonResetPassword;

public class TextUtils {

	/**
	 * The air-quality level of an AQI value, in the Chinese bands: 0-50 优, 51-100 良,
	 * 101-150 轻度污染, 151-200 中度污染, 201-300 重度污染, above 300 严重污染. Text that is not
	 * a number gives "".
	 */
	public static String getLevel(String aqi) {
		int value;
		try {
			// Decimal text is rounded first, so 50.4 counts as 50 and 50.5 as 51. Null text throws
			// NullPointerException, which is caught below together with parse errors as a
			// RuntimeException.
			value = (int) Math.round(Double.parseDouble(aqi.trim()));
		} catch (RuntimeException e) {
			return "";
		}
		if (value < 0) {
			return "";
		} else if (value <= 50) {
			return "优";
		} else if (value <= 100) {
			return "良";
		} else if (value <= 150) {
			return "轻度污染";
		} else if (value <= 200) {
			return "中度污染";
		} else if (value <= 300) {
			return "重度污染";
		}
		return "严重污染";
	}

	/** Same rule as the password-reset screen. */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return PersonResetPassword.isPhoneNumberValid(phoneNumber);
	}
}
