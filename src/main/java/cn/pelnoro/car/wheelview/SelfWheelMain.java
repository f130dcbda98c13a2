/*
 * Turns the date wheels into a reminder picker: the year and month wheels are hidden, the day
 * wheel carries the days-ahead labels, and the hour and minute wheels are shown.
 */
package cn.pelnoro.car.wheelview;

import android.view.View;

import java.util.Locale;

/**
 * Reminder wheels on the timepicker layout: how many days ahead (当天, 提前一天 ... 提前十天) and
 * the time of day. getTime() gives "<days label>,HH:MM", e.g. "提前三天,08:05".
 */
public class SelfWheelMain extends WheelMain {

	static final String[] DAYS_AHEAD = { "当天", "提前一天", "提前两天", "提前三天", "提前四天",
			"提前五天", "提前六天", "提前七天", "提前八天", "提前九天", "提前十天" };
	/** A new reminder starts at 09:00. */
	private static final int DEFAULT_HOUR = 9;

	public SelfWheelMain(View view) {
		super(view);
	}

	/**
	 * Shows the days-ahead, hour and minute wheels, starting on 当天, 09:00. A reminder is counted
	 * back from the due date, so the date arguments are not needed here.
	 */
	@Override
	public void initDateTimePicker(int year, int month, int day) {
		wvYear.setVisibility(View.GONE);
		wvMonth.setVisibility(View.GONE);
		// The labels start at value 0, so the day wheel's value is the index into DAYS_AHEAD, from
		// 0 to 10.
		setupWheel(wvDay, 0, DAYS_AHEAD);
		// Hour labels run from 00 to 23 and minute labels from 00 to 59.
		setupWheel(wvHour, 0, 23, "%02d");
		setupWheel(wvMin, 0, 59, "%02d");
		wvDay.setValue(0);
		wvHour.setValue(DEFAULT_HOUR);
		wvMin.setValue(0);
	}

	@Override
	public String getTime() {
		return DAYS_AHEAD[wvDay.getValue()]
				+ String.format(Locale.CHINA, ",%02d:%02d", wvHour.getValue(), wvMin.getValue());
	}
}
