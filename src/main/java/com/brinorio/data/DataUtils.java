/*
 * Converts between the messaging layer's tagged Value objects and plain Java objects, orders
 * values and attribute maps, and renders values as display text according to a DataType.
 * parseValue and createValue(Object) are rough inverses: timestamps travel as whole seconds and
 * UUIDs as raw bytes. The compare overloads cascade from attribute maps down to the Object
 * comparison, which PRIMITIVE_COMPARATOR wraps. The three-argument toString uses that comparator
 * for enum sets, and padLeft, padRight, pow and parseNumber serve its formatting. The only shared
 * state is the NULL value and the comparator.
 */
package com.brinorio.data;

import com.brinorio.TimeFormat;
import com.brinorio.messages.Blob;
import com.brinorio.messages.DataType;
import com.brinorio.messages.EnumArgs;
import com.brinorio.messages.Value;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.Collections;
import com.brinorio.objects.Comparator;
import com.brinorio.remote.StfService;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Data stuff.
 */
public class DataUtils
{
    /**
     * This value represents NULL. A little bit ugly, sure, but can be
     * used in any context where sending null objects are not appropriate.
     */
	public static final Value NULL = new Value();
	/**
	 * Runs once at class load, so the shared NULL is already typed Value.NULL before any method
	 * can return or compare it.
	 */
	static
	{
		NULL.setType(Value.NULL);
	}

	/**
	 * Unwraps a Value by its type tag into null, a String, the numeric or decimal getter's result,
	 * the item Vector, a Date or a UUID; any other tag throws IllegalArgumentException.
	 */
	public static Object parseValue(Value value)
	{
		Object result = null;
		switch (value.getType())
		{
			case Value.NULL: break;
			case Value.TEXT: result = value.getText(); break;
			case Value.NUMERIC: result = value.getNumeric(); break;
			case Value.FLOAT: result = value.getDecimal(); break;
			case Value.SET: result = value.getItemVector(); break;
			// Timestamps are whole seconds, and zero means no date and yields null; otherwise the
			// seconds are widened to long before multiplying by 1000, so 1,700 seconds becomes a
			// Date at 1,700,000 ms.
			case Value.TIMESTAMP: if (value.getTimestamp() != 0) result = new Date(((long)value.getTimestamp()) * 1000); break;
			// UUID.from maps null bytes to null.
			case Value.UUID:	result = UUID.from(value.getUuid()); break;
			default:
				throw new IllegalArgumentException("Invalid value type: " + value.getType());
		}
		return result;
	}

	/**
	 * Each typed factory sets the tag and its matching field together; createValue(Object) offers
	 * the same choices by runtime type.
	 */
	public static Value createValue(int value)
	{
		Value result = new Value();
		result.setType(Value.NUMERIC);
		result.setNumeric(value);
		return result;
	}

	public static Value createValue(float value)
	{
		Value result = new Value();
		result.setType(Value.FLOAT);
		result.setDecimal(value);
		return result;
	}

	public static Value createValue(String value)
	{
		Value result = new Value();
		result.setType(Value.TEXT);
		result.setText(value);
		return result;
	}

	/**
	 * The argument must be non-null, since getBytes is called on it.
	 */
	public static Value createValue(UUID value)
	{
		Value result = new Value();
		result.setType(Value.UUID);
		result.setUuid(value.getBytes());
		return result;
	}

	/**
	 * Chooses the tag from the runtime type. Null gives a new NULL-typed Value rather than the
	 * shared NULL, and any other type, such as Long or Double, throws IllegalArgumentException.
	 */
	public static Value createValue(Object value)
	{
		Value result = new Value();
		if (value == null)
		{
			result.setType(Value.NULL);
		}
		else
		{
			if (value instanceof Integer)
			{
				result.setType(Value.NUMERIC);
				result.setNumeric((Integer)value);
			}
			else if (value instanceof String)
			{
				result.setType(Value.TEXT);
				result.setText((String)value);
			}
			else if (value instanceof Date)
			{
				result.setType(Value.TIMESTAMP);
				// Milliseconds are truncated to whole seconds, so 1,500 ms becomes 1, and a round
				// trip through parseValue drops sub-second precision.
				result.setTimestamp(((Date)value).getTime() / 1000L);
			}
			else if (value instanceof Float)
			{
				result.setType(Value.FLOAT);
				result.setDecimal((Float)value);
			}
			else if (value instanceof UUID)
			{
				result.setType(Value.UUID);
				result.setUuid(((UUID)value).getBytes());
			}
			else if (value instanceof Vector)
			{
				result.setType(Value.SET);
				result.setItemVector((Vector)value);
			}
			else if (value instanceof Value)
			{
				// An existing Value is returned itself, not wrapped, so the caller gets back that
				// same instance.
				result = (Value)value;
			}
			else
			{
				throw new IllegalArgumentException("Invalid value: " + value);
			}
		}
		return result;
	}

	/**
	 * Each call asks StfService for an id, so blobs of the same type each get their own.
	 */
	public static Blob createBlob(int type)
	{
		Blob result = new Blob();
		result.setId(StfService.generateId());
		result.setType(type);
		return result;
	}

	/**
	 * Compare two attribute maps by the value of one attribute.
	 * A leading '-' on the attribute name reverses the order.
	 */
	public static int compare(AttributeMap a, AttributeMap b, String attribute)
	{
		// A leading '-' is stripped before lookup, so "-age" reads "age" and negates the result.
		// Because nulls sort last in compare(Object, Object), negation puts maps lacking the
		// attribute first.
		boolean inverted = false;
		if (attribute.startsWith("-"))
		{
			inverted = true;
			attribute = attribute.substring(1);
		}
		// A null map counts as a missing attribute instead of throwing.
		Object aa = a == null ? null : a.get(attribute);
		Object ab = b == null ? null : b.get(attribute);
		if (inverted)
		{
			return -compare(aa, ab);
		}
		else 
		{
			return compare(aa, ab);
		}
	}

	/**
	 * Compare two attribute maps by several attributes, calling compare() on
	 * each in turn stopping at the first difference.
	 */
	public static int compare(AttributeMap a, AttributeMap b, String... attributes)
	{
		// With no attributes the loop is skipped and the maps compare equal; each name may carry
		// its own '-' prefix.
		for (String attribute : attributes)
		{
			int c = compare(a, b, attribute);
			if (c != 0)
			{
				return c;
			} 
		}
		return 0;
	}
	
	/**
	 * Compare dates.
	 */
	public static int compare(Date a, Date b)
	{
		// Takes the sign of the long difference instead of casting it to int, which could overflow
		// for dates far apart.
		long d = a.getTime() - b.getTime(); 
		return d > 0 ? 1 : d < 0 ? -1 : 0;
	}

	/**
	 * Compare calendars.
	 */
	public static int compare(Calendar a, Calendar b)
	{
		return compare(a.getTime(), b.getTime());
	}

	/**
	 * Compare two values (integers, strings, dates...)
	 */
	public static int compare(Object a, Object b) 
	{
		// Null sorts after any non-null value: compare(null, 5) is 1, compare(5, null) is -1, and
		// two nulls are equal.
		if (a == null)
		{
			return b == null ? 0 : 1;
		}
		else if (b == null)
		{
			return -1;
		}
		// Operands must have exactly the same class; an Integer against a Long throws instead of
		// converting.
		if (a.getClass() != b.getClass())
		{
			throw new RuntimeException("Comparing different kinds of objects");
		}
		else if (a.equals(b))
		{
			return 0;
		}
		else
		{
			if (a instanceof Integer)
			{
				// The sign of the difference gives the order, e.g. 3 against 7 gives -4.
				return ((Integer)a) - ((Integer)b);
			}
			else if (a instanceof Float)
			{
				// equals has already ruled out a tie, so this only decides which side is smaller.
				return (((Float)a) < ((Float)b)) ? -1 : 1;
			}
			else if (a instanceof Date)
			{
				return compare((Date)a, (Date)b);
			}
			else if (a instanceof Calendar)
			{
				return compare((Calendar)a, (Calendar)b);
			}
			else
			{
				// Any other class, including String, falls back to case-insensitive order of
				// toString(), so "Apple" and "apple" compare as 0 even though equals found them
				// different.
				return a.toString().toLowerCase().compareTo(b.toString().toLowerCase());
			}
		}
	}
	
	/**
	 * Compares two objects using DataUtils.compare. Good for 
	 * primitives, but not guaranteed to be fast.
	 */
	public static Comparator PRIMITIVE_COMPARATOR = new Comparator()
	{
		@Override
		public int compare(Object a, Object b)
		{
			return DataUtils.compare(a, b);
		}
	};

	/**
	 * Convert a value of a given DataType to a string. Basically 
	 * just a glorified toString().
	 */
	public static String toString(Object value, DataType dataType)
	{
		return toString(value, dataType, null);
	}

	/**
	 * Pad a string on the left.
	 */
	public static String padLeft(String source, char padding, int numChars)
	{
		// A source already at or beyond numChars is returned unchanged, never truncated;
		// padLeft("7", '0', 3) gives "007".
		while (source.length() < numChars)
		{
			source = padding + source;
		}
		return source;		
	}

	/**
	 * Pad a string on the right.
	 */
	public static String padRight(String source, char padding, int numChars)
	{
		// Same rule as padLeft, with padding appended: padRight("ab", ' ', 4) gives "ab  ".
		while (source.length() < numChars)
		{
			source = source + padding;
		}
		return source;		
	}

	/**
	 * Multiplies base into itself power - 1 times, so callers pass a power of at least 1; toString
	 * passes 1 to 5, and pow(10, 3) is 1000.
	 */
	private static int pow(int base, int power)
	{
		int result = base;
		for (int i = 1; i < power; i++)
			result *= base;
		return result;
	}
	
	/**
	 * Unparseable formats yield 0, which makes the padding helpers return their input unchanged.
	 */
	private static int parseNumber(String value)
	{
		int result = 0;
		try
		{
			result = Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			// ignore and return 0
		}
		return result;
	}
	
	/**
	 * Convert a value of a given DataType to a string with optional format.
	 * 
	 * @param value The value to convert. Must be of the correct java type.
	 * @param dataType The DataType to convert to.
	 * @param format [optional] a format to use.
	 *   Supported formats:
	 *     Text Fields:    Use # to indicate the field size, e.g. "10"
	 *     Numeric Fields: Use 0# to zero-fill, or # to space-fill.
	 *     Date:           Use %G for elapsed time
	 *     Time:           Use %G for elapsed time
	 * @return Formatted string.
	 */
	public static String toString(Object value, DataType dataType, String format)
	{
		String result;
		// A null value renders as an empty string for every type, before dataType is read.
		if (value == null)
		{
			result = "";
		}
		else
		{
	        switch (dataType.getType())
	        {
	        	case DataType.TEXT: 
	        	{
	        		// The format is a width, and text is right-padded with spaces to it, so "abc"
	        		// with "6" becomes "abc   ".
	        		if (format != null && format.length() > 0)
		        	{
		        		int width = parseNumber(format);
		        		result = (String)value;
		        		result = padRight(result, ' ', width);
		        	}
		        	else
		        	{
		        		result = (String)value;
		        	}
	        		break;
	        	}
	        	case DataType.NUMERIC: 
	        	{
	        		if (format != null && format.length() > 0)
		        	{
		        		// Integer.parseInt accepts the leading zero, so "05" means width 5 with
		        		// zero fill: 42 becomes "00042", while "5" gives "   42".
		        		int width = parseNumber(format);
		        		char padding = ' ';
		        		if (format.charAt(0) == '0')
		        		{
		        			padding = '0';
		        		}
		        		result = padLeft(value.toString(), padding, width);
		        	}
		        	else
		        	{
		        		result = value.toString();
		        	}
	        		break;
	        	}
	        	case DataType.DECIMAL:
	        	{
	        		if (dataType.hasDecimalArgs() && dataType.getDecimalArgs().hasDisplayPlaces())
	        		{
	        			int numDecimalPlaces = dataType.getDecimalArgs().getDisplayPlaces();
	        			// Places are capped at 5, so the scale factor is at most 100000.
	        			if (numDecimalPlaces > 5)
	        			{
	        				numDecimalPlaces = 5; 
	        			}
	        			float fv = (Float)value;
	        			if (numDecimalPlaces <= 0)
	        			{
	        				// Zero or fewer places rounds half away from zero to a whole number,
	        				// so -2.5 becomes -3.
	        				result = Integer.toString((fv < 0 ? -1 : 1) * (int)(0.5f + Math.abs(fv)));
	        			}
	        			else
	        			{
        					// Rounds the magnitude at the chosen scale and splits it into whole
        					// and fractional parts, adding the sign back afterwards: 3.14159 with
        					// 2 places gives scaled 314, so "3" and "14" make "3.14".
        					int rounder = pow(10, numDecimalPlaces);
        					int scaled = (int)(rounder * Math.abs(fv) + 0.5f);
        					String before = (fv < 0 ? "-" : "") + Integer.toString(scaled / rounder);
        					String afterd = Integer.toString(scaled % rounder);
        					// keep leading zeros of the fraction, e.g. 0.05
        					afterd = padLeft(afterd, '0', numDecimalPlaces);
        					result = before + "." + afterd;
	        			}
	        		}
	        		else
	        		{
	        			// Without display places the Float's own toString is used.
	        			result = value.toString();
	        		}
	        		break;
	        	}
	        	case DataType.DATE: 
	        	{
	        		if ("%G".equals(format))
	        		{
	        			// %G renders the time elapsed up to now instead of the date; any other
	        			// format is ignored.
	        			result = TimeFormat.getElapsedTime(System.currentTimeMillis() - ((Date)value).getTime(), false, true, true);
	        		}
	        		else
	        		{
		        		// Dates are shown from a GMT calendar, whereas date-times below use the
		        		// local calendar.
		        		result = TimeFormat.getFullDate(TimeFormat.getGMTCalendar((Date)value));
	        		}
	        		break;
	        	}
	        	case DataType.DATETIME: 
	        	{
	        		if ("%G".equals(format))
	        		{
	        			result = TimeFormat.getElapsedTime(System.currentTimeMillis() - ((Date)value).getTime(), false, true, false);
	        		}
	        		else
	        		{
	        			result = TimeFormat.getFullDateTime(TimeFormat.getLocalCalendar((Date)value));
	        		}
	        		break;
	        	}
	        	case DataType.ENUM: 
	        	{
	        		if (dataType.hasEnumArgs())
	        		{
	        			EnumArgs enumArgs = dataType.getEnumArgs();
	        			// The value is a zero-based index into the enum's options; an index out of
	        			// range shows a placeholder instead of throwing.
	        			int itemId = (Integer)value;
	        			if (itemId < 0 || itemId >= enumArgs.getOptionCount())
	        			{
	        				result = "< invalid value >";
	        			}
	        			else
	        			{
	        				result = enumArgs.getOption(itemId);		        				
	        			}
	        		}
	        		else
	        		{
	        			result = value.toString();
	        		}
	        		break;
	        	}
	        	case DataType.ENUM_SET: 
	        	{
	        		if (dataType.hasEnumArgs())
	        		{
	        			EnumArgs enumArgs = dataType.getEnumArgs();
	                	result = "";
	                	Vector itemList = (Vector)value;
	                	// Items go through Collections.sortedCopy with PRIMITIVE_COMPARATOR, which
	                	// compares Integers by value, and each index becomes its option name or
	                	// the placeholder.
	                	Object[] items = Collections.sortedCopy(itemList, PRIMITIVE_COMPARATOR);
	                	for (int i = 0; i < items.length; i++)
	                	{
	        			    int itemId = (Integer)items[i];
	                		String item;
	        			    if (itemId < 0 || itemId >= enumArgs.getOptionCount())
	        			    {
	            				item = "< invalid value >";
	        				}
		        			else
		        			{
		            			item = enumArgs.getOption(itemId);
		        			}
	        				result += item;
	        				// The separator goes only between items, never after the last.
	        				if (i < items.length - 1)
	        				{
	        					result += ", ";
	        				}
	                	}
	        		}
	        		else
	        		{
	        			result = value.toString();
	        		}
	        		break;
	        	}
	        	default:
	        		// Any other data type falls back to the value's toString, and the format is
	        		// ignored.
	        		result = value.toString();
	        }
		}
        return result;
	}
}
