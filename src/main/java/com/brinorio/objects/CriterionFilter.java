package com.brinorio.objects;

import com.brinorio.data.DataUtils;
import com.brinorio.messages.Criterion;

import java.util.Date;
import java.util.Vector;

/**
 * Matches an attribute of an object, or a raw value, against a criterion. A criterion
 * with several values matches when any of them does.
 */
public class CriterionFilter implements Filter
{
	private static final long DAY = 86400000L;
	
	private String attribute;
	private Criterion criterion;
	
	public CriterionFilter (String attribute, Criterion criterion)
	{
		this.attribute = attribute;
		this.criterion = criterion;
	}
	
	public String getAttribute ()
	{
		return attribute;
	}
	
	public Criterion getCriterion ()
	{
		return criterion;
	}
	
	public boolean matches (AttributeMap item)
	{
		return matches (item.get (attribute), criterion);
	}
	
	public static boolean matches (Object value, Criterion criterion)
	{
		for (int i = 0; i < criterion.getValueCount (); i++)
		{
			if (matches (value, criterion.getCriterionType (), DataUtils.parseValue (criterion.getValue (i))))
				return true;
		}
		return false;
	}
	
	private static boolean matches (Object value, int type, Object expected)
	{
		if (type == Criterion.EQUALS)
			return compare (value, expected) == 0;
		if (type == Criterion.SELECTED)
			return selected (value, expected);
		if (value == null || expected == null)
			return false;
		
		switch (type)
		{
			case Criterion.LESS:
				return compare (value, expected) < 0;
			case Criterion.GREATER:
				return compare (value, expected) > 0;
			case Criterion.CONTAINS:
				return value.toString ().toLowerCase ().contains (expected.toString ().toLowerCase ());
			case Criterion.START_WITH:
				return value.toString ().toLowerCase ().startsWith (expected.toString ().toLowerCase ());
			case Criterion.LAST_DURATION:
			case Criterion.NEXT_DURATION:
			case Criterion.LAST_DURATION_EXACT:
			case Criterion.NEXT_DURATION_EXACT:
				return withinDuration (value, type, expected);
			default:
				throw new IllegalArgumentException ("Invalid criterion type: " + type);
		}
	}
	
	/** Whether the enum index (or set of indexes) holds one of the expected ones */
	private static boolean selected (Object value, Object expected)
	{
		Vector<Object> items = asVector (value);
		for (Object e: asVector (expected))
		{
			if (items.contains (e))
				return true;
		}
		return false;
	}
	
	private static Vector<Object> asVector (Object value)
	{
		Vector<Object> items = new Vector<Object> ();
		if (value instanceof Vector)
			items.addAll ((Vector<?>) value);
		else if (value != null)
			items.add (value);
		return items;
	}
	
	/**
	 * Whether a date lies within the duration (in seconds) before or after now; the
	 * types that are not exact widen the window to whole days.
	 */
	private static boolean withinDuration (Object value, int type, Object duration)
	{
		if (!(value instanceof Date))
			return false;
		long now = System.currentTimeMillis ();
		long span = (duration instanceof Date ? ((Date) duration).getTime () : ((Number) duration).longValue () * 1000L);
		boolean last = type == Criterion.LAST_DURATION || type == Criterion.LAST_DURATION_EXACT;
		long start = last ? now - span : now;
		long end = last ? now : now + span;
		if (type == Criterion.LAST_DURATION || type == Criterion.NEXT_DURATION)
		{
			start = start - start % DAY;
			end = end - end % DAY + DAY - 1;
		}
		long time = ((Date) value).getTime ();
		return time >= start && time <= end;
	}
	
	/** Compares values of different kinds as numbers or as text */
	private static int compare (Object a, Object b)
	{
		if (a != null && b != null && a.getClass () != b.getClass ())
		{
			if (a instanceof Number && b instanceof Number)
			{
				a = ((Number) a).floatValue ();
				b = ((Number) b).floatValue ();
			}
			else
			{
				a = a.toString ();
				b = b.toString ();
			}
		}
		return DataUtils.compare (a, b);
	}
}
