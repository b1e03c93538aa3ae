/*
 * Checks TimeFormat's day conversions while the default zone is far ahead of GMT. The Before
 * method saves the JVM default zone before swapping it, and the After method puts it back, so
 * other tests keep their own zone. The test turns a local time into its GMT day and back, then
 * checks whole-day offsets, their human names and the empty short date for null.
 */
package com.brinorio;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimeFormatTest {

	private TimeZone zone;

	@Before
	public void aheadOfGmt() {
		zone = TimeZone.getDefault();
		// 13 hours ahead of GMT in December: the local date is often GMT's next day
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void daysAreKeptAtGmtMidnightOfTheLocalDate() {
		Calendar local = Calendar.getInstance();
		local.clear();
		// Half past eight local time is the previous evening in GMT. A day taken from the GMT date
		// would land one day early, so the asserts below expect the local date to be kept.
		local.set(2026, Calendar.DECEMBER, 10, 8, 30);
		Calendar day = TimeFormat.getGMTDay(local);
		assertEquals(TimeZone.getTimeZone("GMT"), day.getTimeZone());
		assertEquals(10, day.get(Calendar.DAY_OF_MONTH));
		assertEquals(0, day.get(Calendar.HOUR_OF_DAY));
		// A whole number of days since the epoch, so the GMT day carries no time of day.
		assertEquals(0, day.getTimeInMillis() % 86400000L);

		Calendar localDay = TimeFormat.getLocalDay(day);
		assertEquals(10, localDay.get(Calendar.DAY_OF_MONTH));
		assertEquals(0, localDay.get(Calendar.HOUR_OF_DAY));
		// Same date at local midnight, which comes 13 hours before the GMT midnight of that date.
		assertEquals(day.getTimeInMillis() - 13 * 3600000L, localDay.getTimeInMillis());

		Calendar today = Calendar.getInstance();
		Calendar tomorrow = TimeFormat.getDayFromOffset(1);
		assertEquals(0, tomorrow.getTimeInMillis() % 86400000L);
		assertEquals(TimeFormat.getDayFromOffset(0).getTimeInMillis() + 86400000L, tomorrow.getTimeInMillis());
		assertEquals(today.get(Calendar.DAY_OF_MONTH), TimeFormat.getDayFromOffset(0).get(Calendar.DAY_OF_MONTH));
		assertEquals("Tomorrow", TimeFormat.getHumanDay(tomorrow));
		assertEquals("Yesterday", TimeFormat.getHumanDay(TimeFormat.getDayFromOffset(-1)));
		assertEquals("", TimeFormat.getShortDate(null));
	}
}
