/*
 * Every method parses with the same strict, fixed-locale helper, which returns null instead of
 * throwing, so blank or unreadable input takes each method's documented fallback. Today is the
 * current date cut to midnight by formatting and reparsing, so comparisons against it work on
 * whole days.
 */
package cn.pelnoro.car.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day arithmetic for the insurance, inspection and maintenance reminders. Dates are
 * "yyyy-MM-dd" (text after the date, such as a time, is ignored).
 */
public class DaysBetweenTools {

	private static final String PATTERN = "yyyy-MM-dd";
	/** A car is due for maintenance every six months. */
	private static final int PROTECT_INTERVAL_MONTHS = 6;

	public static String getToday() {
		return format(today());
	}

	/**
	 * Days from one date to another (negative when to is earlier); 0 when either is not a date.
	 */
	public static int getworktime(String from, String to) {
		Date start = parse(from);
		Date end = parse(to);
		if (start == null || end == null) {
			return 0;
		}
		// Whole days; rounding absorbs a daylight-saving hour.
		return (int) Math.round((end.getTime() - start.getTime()) / (24 * 60 * 60 * 1000.0));
	}

	/** The same day one year later (29 Feb gives 28 Feb); the text itself if it is not a date. */
	public static String getNextYearDay(String date) {
		Date d = parse(date);
		if (d == null) {
			return date;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.YEAR, 1);
		return format(c.getTime());
	}

	/**
	 * The next maintenance date after the latest one: the date itself while it is today or
	 * later, otherwise the first six-monthly date from it that is not before today.
	 */
	public static String getNextProtecttime(String latest) {
		Date d = parse(latest);
		if (d == null) {
			return latest;
		}
		Calendar next = Calendar.getInstance();
		next.setTime(d);
		Date today = today();
		// The test is strictly before, so a date equal to today is returned as is. E.g. latest 10
		// January with today 20 August of that year steps to 10 July, which is still earlier, then
		// to 10 January of the next year.
		while (next.getTime().before(today)) {
			next.add(Calendar.MONTH, PROTECT_INTERVAL_MONTHS);
		}
		return format(next.getTime());
	}

	/** True when the date is today or earlier; false for text that is not a date. */
	public static boolean compareWithDayAndToday(String date) {
		Date d = parse(date);
		// Both sides are midnights, so equal means the same day.
		return d != null && !d.after(today());
	}

	/**
	 * True when date is not earlier than earliest. A missing or unreadable earliest sets no
	 * bound (true); an unreadable date gives false.
	 */
	public static boolean compareWithTwoTodays(String earliest, String date) {
		Date d = parse(date);
		if (d == null) {
			return false;
		}
		Date first = parse(earliest);
		return first == null || !d.before(first);
	}

	private static Date today() {
		// Formatting drops the time of day, and parsing back gives today's midnight.
		return parse(format(new Date()));
	}

	private static String format(Date date) {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
	}

	private static Date parse(String date) {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat(PATTERN, Locale.CHINA);
			// Strict parsing rejects impossible days such as 30 February instead of rolling them
			// into March.
			f.setLenient(false);
			return f.parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
