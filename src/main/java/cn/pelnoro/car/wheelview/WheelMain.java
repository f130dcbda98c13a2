/*
 * Drives five NumberPicker wheels found in one layout. initDateTimePicker fills the year and month
 * wheels, lets updateDays size the day wheel, and hooks both wheels to updateDays so later changes
 * keep the day in range. getTime reads the three values back. Subclasses reuse the wheels and the
 * two setupWheel helpers.
 */
package cn.pelnoro.car.wheelview;

import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;

import cn.pelnoro.car.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date wheels (year, month, day) on the timepicker layout; getTime() gives "yyyy-MM-dd". The day
 * wheel follows the length of the chosen month. Set screenheight before initDateTimePicker: the
 * wheels' text is sized from it.
 */
public class WheelMain {

	private static final int START_YEAR = 1990;
	/** The year wheel runs to this many years after the current one. */
	private static final int YEARS_AHEAD = 10;

	public int screenheight;

	protected final NumberPicker wvYear;
	protected final NumberPicker wvMonth;
	protected final NumberPicker wvDay;
	protected final NumberPicker wvHour;
	protected final NumberPicker wvMin;

	public WheelMain(View view) {
		wvYear = (NumberPicker) view.findViewById(R.id.year);
		wvMonth = (NumberPicker) view.findViewById(R.id.month);
		wvDay = (NumberPicker) view.findViewById(R.id.day);
		wvHour = (NumberPicker) view.findViewById(R.id.hour);
		wvMin = (NumberPicker) view.findViewById(R.id.min);
	}

	/** Shows the date wheels on year, month (0-11) and day. */
	public void initDateTimePicker(int year, int month, int day) {
		int lastYear = Calendar.getInstance().get(Calendar.YEAR) + YEARS_AHEAD;
		// If the current year is Y, the wheel spans 1990 to Y+10, and a later year passed in
		// widens the range so it can still be selected.
		setupWheel(wvYear, START_YEAR, Math.max(lastYear, year), "%d年");
		setupWheel(wvMonth, 1, 12, "%02d月");
		wvYear.setValue(year);
		wvMonth.setValue(month + 1);
		// This must follow setting the year and month, because the number of days is read from
		// them.
		updateDays();
		// A day past the month's end is cut to the last day, so 31 in a 30-day month becomes 30.
		wvDay.setValue(Math.min(day, wvDay.getMaxValue()));
		NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		wvYear.setOnValueChangedListener(monthChange);
		wvMonth.setOnValueChangedListener(monthChange);
		wvHour.setVisibility(View.GONE);
		wvMin.setVisibility(View.GONE);
	}

	/** The chosen date, "yyyy-MM-dd". */
	public String getTime() {
		return String.format(Locale.CHINA, "%d-%02d-%02d", wvYear.getValue(), wvMonth.getValue(),
				wvDay.getValue());
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// Clearing removes the current time fields, so only the chosen year and month decide
		// getActualMaximum: February gives 29 in a leap year and 28 otherwise.
		c.clear();
		c.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The old day is read before the wheel is refilled. For example, 31 in January becomes 28
		// after a switch to February of a common year, and the max with 1 lifts a value of 0.
		int day = Math.min(wvDay.getValue(), days);
		setupWheel(wvDay, 1, days, "%02d日");
		wvDay.setValue(Math.max(day, 1));
	}

	/** Fills a wheel with min..max, each shown through format. */
	protected void setupWheel(NumberPicker wheel, int min, int max, String format) {
		String[] labels = new String[max - min + 1];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = String.format(Locale.CHINA, format, min + i);
		}
		setupWheel(wheel, min, labels);
	}

	/** Fills a wheel with labels for the values min, min+1, ... */
	protected void setupWheel(NumberPicker wheel, int min, String[] labels) {
		// The old labels are dropped before the range changes, so they are never paired with the
		// new range.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(min);
		wheel.setMaxValue(min + labels.length - 1);
		wheel.setDisplayedValues(labels);
		wheel.setWrapSelectorWheel(true);
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// For example, a screen 1920 high gives text size 48; setTextSize only exists from Android
		// Q, which is why the version is checked.
		if (screenheight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// about 1/40 of the screen height per row of text
			wheel.setTextSize(screenheight / 40f);
		}
		wheel.setVisibility(View.VISIBLE);
	}
}
