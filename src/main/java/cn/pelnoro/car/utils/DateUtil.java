/*
 * Decides whether the home page's cached weather is still fresh. getToday stamps a load time as
 * minute-precision text, isLess2Hour checks that stamp's age, and nightRefresh reports a day/night
 * or calendar-day change since the stamp. Both checks parse with the same pattern and propagate
 * ParseException for unreadable text.
 */
package cn.pelnoro.car.utils;

import cn.pelnoro.car.network.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the home page's weather cache. Times are kept as "yyyy-MM-dd HH:mm" (getToday).
 */
public class DateUtil {

	private static final String PATTERN = "yyyy-MM-dd HH:mm";
	/** Day time runs from 6:00 to 18:00. */
	private static final int DAY_START_HOUR = 6;
	private static final int NIGHT_START_HOUR = 18;
	private static final long TWO_HOURS = 2 * 60 * 60 * 1000L;

	/** Now, as "yyyy-MM-dd HH:mm". */
	public static String getToday() {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
	}

	/** True from 6:00 to before 18:00. */
	public static boolean isDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		return hour >= DAY_START_HOUR && hour < NIGHT_START_HOUR;
	}

	/**
	 * True when time (a getToday() value) lies less than two hours in the past. A blank time (never
	 * refreshed) gives false.
	 */
	public static boolean isLess2Hour(String time) throws ParseException {
		if (StringUtil.isBlank(time)) {
			return false;
		}
		// A stamp in the future gives a negative age and counts as not recent; a stamp of 10:00 is
		// recent at 11:59 but not at 12:00.
		long age = System.currentTimeMillis() - parse(time).getTime();
		return age >= 0 && age < TWO_HOURS;
	}

	/**
	 * True when the data loaded at time is stale because day turned to night (or night to day)
	 * since, or the date changed. A blank time gives true.
	 */
	public static boolean nightRefresh(String time) throws ParseException {
		if (StringUtil.isBlank(time)) {
			return true;
		}
		Date then = parse(time);
		Date now = new Date();
		// E.g. loaded at 17:50 and checked at 18:05 the same day: day then, night now, so the data
		// is stale.
		if (isDay(then) != isDay(now)) {
			return true;
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Same period but another calendar day, such as 08:00 yesterday against 09:00 today, is
		// stale too.
		return !day.format(then).equals(day.format(now));
	}

	private static Date parse(String time) throws ParseException {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time.trim());
	}
}
