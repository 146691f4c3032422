/*
 * Shows an AlertDialog holding a date picker and a 24-hour time picker, seeded from an initial
 * text in the FORMAT pattern or else from the current time. Both pickers report their changes to
 * this object. It rebuilds the dateTime string from the pickers' values and mirrors it in the
 * dialog title. The 设置 button writes that string into the EditText passed to dateTimePicKDialog.
 * That method must run before any change callback, because the callbacks read the picker fields it
 * assigns.
 */
package com.dradatro.usedcar.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.dradatro.usedcar.R;

/**
 * Date and time picker dialog; the value is read and written as "yyyy年MM月dd日 HH:mm".
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {

	private static final String FORMAT = "yyyy年MM月dd日 HH:mm";

	private Activity activity;

	private String initDateTime;

	private DatePicker datePicker;

	private TimePicker timePicker;

	private AlertDialog dialog;

	private String dateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		View view = activity.getLayoutInflater().inflate(R.layout.datetime, null);
		datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		Calendar calendar = Calendar.getInstance();
		if (initDateTime != null) {
			try {
				// Text that fails to parse falls back to the current time, so a bad initial value
				// still opens the dialog.
				calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDateTime));
			} catch (ParseException e) {
				calendar = Calendar.getInstance();
			}
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);
		dialog = new AlertDialog.Builder(activity).setTitle(initDateTime).setView(view)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int whichButton) {
						inputDate.setText(dateTime);
					}
				}).setNegativeButton("取消", null).show();
		// Computes dateTime once the dialog exists, so pressing 设置 with no change still writes the
		// seeded value, and the title shows it even when initDateTime was null.
		onDateChanged(null, 0, 0, 0);
		return dialog;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// Ignores the callback arguments and reads both pickers, because a time change alone
		// supplies no date; seconds are always zero.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		dateTime = new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
		if (dialog != null) {
			dialog.setTitle(dateTime);
		}
	}
}
