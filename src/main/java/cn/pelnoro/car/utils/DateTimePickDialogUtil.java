/*
 * Shows a date picker and a 24-hour time picker in an AlertDialog whose title tracks the current
 * choice; confirming writes that choice into the given TextView. dateTimePicKDialog computes the
 * earliest allowed midnight and the opening value, fills the pickers, and stores them and the
 * dialog in fields. selected and the change listeners read those fields, so one instance serves
 * one dialog at a time.
 */
package cn.pelnoro.car.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.pelnoro.car.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker dialog (common_datetime) that writes "yyyy-MM-dd HH:mm" into a TextView.
 * The earliest day that can be picked is daysAhead days from today; the dialog opens on the
 * TextView's current value when it holds a later time, otherwise on that earliest day.
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {

	private static final String PATTERN = "yyyy-MM-dd HH:mm";

	private final Activity activity;
	private final int daysAhead;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog dialog;

	public DateTimePickDialogUtil(Activity activity, int daysAhead) {
		this.activity = activity;
		this.daysAhead = daysAhead;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		// Earliest pickable instant is midnight daysAhead days from now; with daysAhead 1 at 14:30
		// on day D this is D+1 00:00.
		Calendar earliest = Calendar.getInstance();
		earliest.add(Calendar.DAY_OF_MONTH, daysAhead);
		earliest.set(Calendar.HOUR_OF_DAY, 0);
		earliest.set(Calendar.MINUTE, 0);
		earliest.set(Calendar.SECOND, 0);
		earliest.set(Calendar.MILLISECOND, 0);

		// The default opening value keeps the current time of day on that day, e.g. D+1 14:30.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, daysAhead);
		try {
			Calendar current = Calendar.getInstance();
			current.setTime(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(
					inputDate.getText().toString()));
			// Text earlier than the earliest midnight is ignored, so the picker never opens before
			// its minimum date.
			if (!current.before(earliest)) {
				start = current;
			}
		} catch (ParseException e) {
			// empty or foreign text: open on the earliest day
		}

		View layout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		// The minimum date is set before init, so the picker cannot be moved to an earlier day.
		datePicker.setMinDate(earliest.getTimeInMillis());
		datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
				start.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(start.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);

		// The title is computed from the pickers, which is why they are filled before the dialog
		// is built.
		dialog = new AlertDialog.Builder(activity)
				.setTitle(selected())
				.setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int whichButton) {
						inputDate.setText(selected());
					}
				})
				.setNegativeButton("取消", null)
				.show();
		return dialog;
	}

	/** The picked value as "yyyy-MM-dd HH:mm"; the dialog title shows it too. */
	private String selected() {
		Calendar c = Calendar.getInstance();
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(c.getTime());
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Guards the title update for as long as the dialog field has not been assigned.
		if (dialog != null) {
			dialog.setTitle(selected());
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// The arguments are unused because selected reads both pickers directly.
		onDateChanged(null, 0, 0, 0);
	}
}
