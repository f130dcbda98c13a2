/*
 * Provides null-tolerant string tests and turns a server timestamp into a short label for display.
 * getRuleDate parses the text, compares the result with today and then with yesterday through
 * sameDay, and falls back to a same-year date or a full date.
 */
package cn.pelnoro.car.network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Null-safe string checks.
 */
public class StringUtil {

	/** True for null, "" and text of only whitespace. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** True unless null or "" (whitespace counts as content). */
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/** Equal texts, or both null. */
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * Short display form of a server time such as "2015-12-08 12:35:10" (seconds optional):
	 * "HH:mm" for today, "昨天 HH:mm" for yesterday, "MM-dd" earlier this year, "yyyy-MM-dd"
	 * before that. Text that is not such a time is returned as it is ("" for null).
	 */
	public static String getRuleDate(String sendTime) {
		if (isBlank(sendTime)) {
			return "";
		}
		Date date;
		try {
			// The pattern has no seconds field, and parse reads only the prefix it needs, so a
			// time that includes seconds still parses and the seconds are dropped.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(sendTime.trim());
		} catch (ParseException e) {
			// The unparsed text is returned as it was given, without the trim used for parsing.
			return sendTime;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		if (sameDay(then, now)) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		Calendar yesterday = Calendar.getInstance();
		// Subtracting a day rolls across month and year ends, so on the first day of a year the
		// previous year's last day still counts as yesterday.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(then, yesterday)) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Year and day-of-year are compared together because day-of-year alone repeats every year.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
