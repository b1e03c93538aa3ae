package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.brinorio.android.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Add a Date and Time form node to an activity.
 * 
 */
public class DateTimeNodeUI extends StandardNodeUI<Date> {

	public static final String EXTRA_DATE = "com.brinorio.DateTimeNodeUI.DATETIME";

	/**
	 * Add a Date and Time Form node to an activity with a Date value. This is
	 * generally used with an activity Launcher to show a Date and Time form
	 * node picker on a new screen by passing the intent returned by the
	 * launcher to startActivityForResult.
	 * 
	 * The input type for the data parameter needs to be a java.util.Date
	 * instance representing the Date of the form node. The return type of
	 * ActivityUiUtils.getActivityResult is also a java.util.Date instance.
	 */
	public static InputNode DATETIME = new InputNode() {
		// prepopulate takes precedence over data. If both are null, this throws.
		@Override
		public Intent getIntent(Context context, Object data,
								Object prepopulate) {
			Intent intent = new Intent(context, DateTimeNodeUI.class);
			intent.putExtra(EXTRA_DATE, ((Date) (prepopulate != null ? prepopulate : data)).getTime());
			return intent;
		}

		@Override
		public Object getValue(Context context, Intent intent) {
			// A missing extra yields the epoch, not null.
			return new Date(intent.getLongExtra(EXTRA_DATE, 0));
		}
	};

	/**
	 * Default constructor that creates a DateTime node.
	 */
	public DateTimeNodeUI() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNodeView(R.layout.node_datetime);

		TimePicker timePicker = (TimePicker) findContentView(R.id.NodeDateTime);
    	// 24-hour view, so the 0–23 values from HOUR_OF_DAY display unchanged.
    	timePicker.setIs24HourView(true);

		long prepopDate = getIntent().getLongExtra(EXTRA_DATE, 0);
        // 0 is read as "no value" and replaced by now, as in DateNodeUI.
        setDate((prepopDate == 0) ? new Date() : new Date(prepopDate));
	}

	/**
	 * Return the current date and time of this form node.
	 * 
	 * @return The Date instance representing the Form node value.
	 */
	public Date getDate() {
		DatePicker datePicker = (DatePicker) findContentView(R.id.NodeDate);
		TimePicker timePicker = (TimePicker) findContentView(R.id.NodeDateTime);

		// Seconds and milliseconds come from the current instant. The pickers only supply year,
		// month, day, hour and minute.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, datePicker.getYear());
		cal.set(Calendar.MONTH, datePicker.getMonth());
		cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

		cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());

		return cal.getTime();
	}

	/**
	 * Set the date and time of this form node.
	 * 
	 * @param date the Date to set the node value to.
	 */
	public void setDate(Date date) {
        if (date == null) {
            date = new Date();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

		DatePicker datePicker = (DatePicker) findContentView(R.id.NodeDate);
		datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));

		TimePicker timePicker = (TimePicker) findContentView(R.id.NodeDateTime);
		// Set a different hour first so the picker refreshes its display
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // The modulo keeps the temporary hour in range. For example, 23 becomes 0 rather than 24.
        timePicker.setCurrentHour((hour+1) % 24);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
	}

	@Override
	protected View getFocusView() {
		// Focus goes to the date part, not the time picker.
		return findContentView(R.id.NodeDate);
	}

    @Override
	public void save(Bundle outState) {
		outState.putLong(EXTRA_DATE, getDate().getTime());
	}
}
