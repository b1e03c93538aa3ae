/*
 * Matches items whose timestamp attribute falls on one day. A constructor fixes the exact day
 * timestamp, then init derives a 24-hour window starting at the local calendar day of that value.
 * matches compares against the window when the attribute is DATETIME and against the exact value
 * otherwise, rejecting null items and missing timestamps.
 */
package com.brinorio.fieldservice;

import com.brinorio.TimeFormat;
import com.brinorio.messages.AttributeSpecification;
import com.brinorio.messages.DataType;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.Filter;
import com.brinorio.objects.ItemType;

import java.util.Calendar;
import java.util.Date;

public class DayFilter implements Filter {
	
	private long filterDayStart;
	private long filterDayEnd;
	private long filterDayExact;
	private String attribute;
	private boolean time;
	
	public DayFilter(ItemType type, String attribute, int day) {
		this.attribute = attribute;
		filterDayExact = TimeFormat.getDayFromOffset(day).getTime().getTime();
		init(type);
	}
	
	public DayFilter(ItemType type, String attribute, Calendar day) {
		this.attribute = attribute;
		filterDayExact = TimeFormat.getGMTDay(day).getTime().getTime();
		init(type);
	}
	
	/**
	 * Must run after filterDayExact is set, since getFilterDay reads it.
	 */
	private void init(ItemType type) {
		final Calendar cal = TimeFormat.getLocalDay(getFilterDay());
		filterDayStart = cal.getTime().getTime(); 
		// one day in milliseconds
		filterDayEnd = filterDayStart + 86400000L;
		AttributeSpecification spec = type.getAttribute(attribute);
		// When the type has no such attribute, time stays false and matches falls back to exact
		// equality.
		if (spec != null) {
			time = spec.getType().getType() == DataType.DATETIME;
		}
	}

	public Calendar getFilterDay() {
		return TimeFormat.getGMTCalendar(filterDayExact);
	}
	
	public boolean matches(AttributeMap obj) {

		if (obj == null) {
			return false;
		}
		
		Date filter = obj.getTimestamp(attribute);
		if (filter == null) {
			return false;
		}

		long value = filter.getTime();
		
		if (time) {
			// Half-open window: a timestamp exactly 86400000 ms after the start belongs to the
			// next day.
			return value >= filterDayStart && value < filterDayEnd;
		} else {
			return value == filterDayExact;
		}
	}
}
