/*
 * Checks CriterionFilter.matches against criteria built from a type and a list of values. Equality
 * ignores case, compares an int with a float by value, treats null as equal only to null and
 * accepts any one of several values. SELECTED works in both directions between a single index and
 * an index list. Ordering and text tests cover strict comparisons, dates and case-insensitive
 * substrings, and the duration tests measure hours and whole days against the current time.
 */
package com.brinorio.objects;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinorio.data.DataUtils;
import com.brinorio.messages.Criterion;

import java.util.Date;
import java.util.Vector;

import org.junit.Test;

public class CriterionFilterTest {

	private static final long HOUR = 3600000L;

	/**
	 * Each value is wrapped by DataUtils.createValue and added in order.
	 */
	private static Criterion criterion(int type, Object... values) {
		Criterion criterion = new Criterion();
		criterion.setCriterionType(type);
		for (Object value : values) {
			criterion.addValue(DataUtils.createValue(value));
		}
		return criterion;
	}

	private static boolean matches(Object value, int type, Object... values) {
		return CriterionFilter.matches(value, criterion(type, values));
	}

	@Test
	public void equalityAndSelection() {
		assertTrue(matches("Acme", Criterion.EQUALS, "ACME"));
		assertTrue(matches(3, Criterion.EQUALS, 3.0f));
		assertFalse(matches("Acme", Criterion.EQUALS, "Acne"));
		// The cast passes one null value; without it the varargs array itself would be null.
		assertTrue(matches(null, Criterion.EQUALS, (Object) null));
		assertFalse(matches(null, Criterion.EQUALS, "Acme"));
		// any of several values
		assertTrue(matches("b", Criterion.EQUALS, "a", "b"));

		Vector<Integer> chosen = new Vector<Integer>();
		chosen.add(0);
		chosen.add(2);
		// SELECTED matches when the index is in the chosen list, and also when the list is the
		// value and the index is the criterion.
		assertTrue(matches(2, Criterion.SELECTED, chosen));
		assertFalse(matches(1, Criterion.SELECTED, chosen));
		assertTrue(matches(chosen, Criterion.SELECTED, 0));
		assertFalse(matches(null, Criterion.SELECTED, chosen));
	}

	@Test
	public void orderAndText() {
		assertTrue(matches(4, Criterion.LESS, 5));
		// LESS is strict: 5 is not less than 5.
		assertFalse(matches(5, Criterion.LESS, 5));
		assertTrue(matches(5.5f, Criterion.GREATER, 5));
		assertFalse(matches(null, Criterion.GREATER, 5));
		assertTrue(matches(new Date(0), Criterion.LESS, new Date(1000)));
		assertTrue(matches("Coldline C200", Criterion.CONTAINS, "line c2"));
		assertFalse(matches("Coldline", Criterion.CONTAINS, "hot"));
		assertTrue(matches("Coldline", Criterion.START_WITH, "COLD"));
		assertFalse(matches("Coldline", Criterion.START_WITH, "line"));
	}

	@Test
	public void durationsAroundNow() {
		long now = System.currentTimeMillis();
		// 3600 covers one hour back: half an hour ago matches, two hours ago does not, and a
		// future date does not.
		assertTrue(matches(new Date(now - HOUR / 2), Criterion.LAST_DURATION_EXACT, 3600));
		assertFalse(matches(new Date(now - 2 * HOUR), Criterion.LAST_DURATION_EXACT, 3600));
		assertFalse(matches(new Date(now + HOUR / 2), Criterion.LAST_DURATION_EXACT, 3600));
		assertTrue(matches(new Date(now + HOUR / 2), Criterion.NEXT_DURATION_EXACT, 3600));
		// the day-long types take whole days
		long startOfToday = now - now % (24 * HOUR);
		assertTrue(matches(new Date(startOfToday), Criterion.LAST_DURATION, 60));
		// One millisecond before midnight does not match, so the day types start at the day
		// boundary, not 60 units before now.
		assertFalse(matches(new Date(startOfToday - 1), Criterion.LAST_DURATION, 60));
		assertTrue(matches(new Date(startOfToday + 24 * HOUR - 1), Criterion.NEXT_DURATION, 60));
		// A value that is not a date never matches a duration criterion.
		assertFalse(matches("not a date", Criterion.NEXT_DURATION, 60));
	}
}
