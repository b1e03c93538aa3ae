package com.brinorio;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Calendars and display text for times. A date without a time is kept as 00:00 GMT of
 * that date; every formatter reads the fields in the calendar's own time zone.
 */
public class TimeFormat {
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static Calendar getGMTCalendar(Date date) {
		return date == null ? null : getGMTCalendar(date.getTime());
	}

	public static Calendar getGMTCalendar(long millis) {
		Calendar calendar = Calendar.getInstance(GMT);
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	public static Calendar getLocalCalendar(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/** The date (00:00 GMT) of today plus the given number of days, today being local */
	public static Calendar getDayFromOffset(int days) {
		Calendar today = Calendar.getInstance();
		today.add(Calendar.DAY_OF_MONTH, days);
		return getGMTDay(today);
	}

	/** 00:00 GMT of the calendar's date */
	public static Calendar getGMTDay(Calendar day) {
		return startOfDay(Calendar.getInstance(GMT), day);
	}

	/** Local 00:00 of the calendar's date */
	public static Calendar getLocalDay(Calendar day) {
		return startOfDay(Calendar.getInstance(), day);
	}

	private static Calendar startOfDay(Calendar result, Calendar day) {
		result.clear();
		result.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		return result;
	}

	/** Today, Yesterday, Tomorrow or the weekday and date, for a date (00:00 GMT) */
	public static String getHumanDay(Calendar day) {
		long offset = Math.round((getGMTDay(day).getTimeInMillis() - getDayFromOffset(0).getTimeInMillis()) / (double) DAY);
		if (offset == 0) {
			return "Today";
		} else if (offset == -1) {
			return "Yesterday";
		} else if (offset == 1) {
			return "Tomorrow";
		}
		return format("EEE d MMM", day);
	}

	public static String getFullDate(Calendar calendar) {
		return format("EEEE d MMMM yyyy", calendar);
	}

	public static String getFullDateTime(Calendar calendar) {
		return format("EEEE d MMMM yyyy HH:mm", calendar);
	}

	public static String getShortDate(Calendar calendar) {
		return format("d MMM yyyy", calendar);
	}

	public static String getTime(Calendar calendar) {
		return format("HH:mm", calendar);
	}

	public static String getFullTime(Calendar calendar) {
		return format("HH:mm:ss", calendar);
	}

	private static String format(String pattern, Calendar calendar) {
		if (calendar == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	/**
	 * A duration in words, e.g. "5 minutes".
	 * 
	 * @param precise
	 *            give two units ("1 hour 3 minutes") instead of the largest one
	 * @param relative
	 *            say "... ago", or "in ..." for a negative duration (the future)
	 * @param days
	 *            count whole days only, for dates
	 */
	public static String getElapsedTime(long millis, boolean precise, boolean relative, boolean days) {
		long left = Math.abs(millis);
		String text = "";
		if (days) {
			long count = (left + DAY / 2) / DAY;
			if (count == 0) {
				return "today";
			}
			text = plural(count, "day");
		} else {
			long[] sizes = { DAY, HOUR, MINUTE, SECOND };
			String[] names = { "day", "hour", "minute", "second" };
			int parts = 0;
			for (int i = 0; i < sizes.length && parts < (precise ? 2 : 1); i++) {
				long count = left / sizes[i];
				if (count > 0 || (parts == 0 && i == sizes.length - 1)) {
					text += (parts++ == 0 ? "" : " ") + plural(count, names[i]);
					left -= count * sizes[i];
				}
			}
		}
		if (relative) {
			text = millis < 0 ? "in " + text : text + " ago";
		}
		return text;
	}

	private static String plural(long count, String unit) {
		return count + " " + unit + (count == 1 ? "" : "s");
	}
}
