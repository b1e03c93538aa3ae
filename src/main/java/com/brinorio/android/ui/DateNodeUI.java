package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.brinorio.android.R;

import java.util.Calendar;
import java.util.Date;

public class DateNodeUI extends StandardNodeUI<Date> {

	public static final String EXTRA_DATE = "com.brinorio.DateNodeUI.DATE";

	/**
	 * Add a Form node to an activity with a Date value. This is generally used
	 * with an activity Launcher to show a Date Form node picker on a new screen
	 * by passing the intent returned by the launcher to startActivityForResult.
	 * 
	 * The input type for the data parameter needs to be a java.util.Date
	 * instance representing the Date of the form node. The return type of
	 * ActivityUiUtils.getActivityResult is also a java.util.Date instance.
	 */
	public static InputNode DATE = new InputNode() {
		@Override
		public Intent getIntent(Context context, Object data,
								Object prepopulate) {
			Intent intent = new Intent(context, DateNodeUI.class);
			// prepopulate takes precedence over data. If both are null, this throws. Only the
			// millisecond value travels in the intent.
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
	 * Default constructor that creates a Date node.
	 */
	public DateNodeUI() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		long prepopDate = getIntent().getLongExtra(EXTRA_DATE, 0);
		// 0 is read as "no date" and replaced by now, so the exact epoch cannot be prepopulated.
		Date date = (prepopDate == 0) ? new Date() : new Date(prepopDate);

		setNodeView(R.layout.node_date);

		setDate(date);
	}

	/**
	 * Return the currently set date value.
	 * 
	 * @return the current Date value of the node.
	 */
	public Date getDate() {
		DatePicker picker = (DatePicker) findContentView(R.id.NodeDate);

		// The Calendar starts at the current instant, so the result takes its time of day from
		// now. For example, picking 3 May at 14:20 gives 3 May 14:20.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, picker.getYear());
		cal.set(Calendar.MONTH, picker.getMonth());
		cal.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
		return cal.getTime();
	}

	/**
	 * Set the value of the Date Form node.
	 * 
	 * @param date the Date value.
	 */
	public void setDate(Date date) {
		// null shows today.
		if (date == null) {
			date = new Date();
		}
		DatePicker picker = (DatePicker) findContentView(R.id.NodeDate);

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected View getFocusView() {
		return findContentView(R.id.NodeDate);
	}

	@Override
	public void save(Bundle outState) {
		outState.putLong(EXTRA_DATE, getDate().getTime());
	}
}
