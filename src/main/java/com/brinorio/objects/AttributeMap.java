/*
 * Base for objects that hold named attributes and relationships. Subclasses supply get, has, set
 * and the relationship accessors. The concrete methods here build typed reads by casting what get
 * returns, map a Location onto the latitude, longitude, horizontal_accuracy and gps_timestamp
 * attributes, and build display text from the ItemType's display attributes. Static helpers turn
 * attribute and relationship tables into Attribute and Relationship entries of an Item message.
 */
package com.brinorio.objects;

import com.brinorio.StringFormatter;
import com.brinorio.TimeFormat;
import com.brinorio.data.DataUtils;
import com.brinorio.data.UUID;
import com.brinorio.location.Location;
import com.brinorio.messages.Attribute;
import com.brinorio.messages.Item;
import com.brinorio.messages.Relationship;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AttributeMap
{
	public abstract Context getContext ();
	
	public abstract UUID getUUID ();
	
	public abstract ItemType getType ();
	
	public abstract String getTypeName ();
	
	public abstract void delete ();
	
	/** Get the value (Date, String, Integer or Float) of the named attribute */
	public abstract Object get (String attribute);
	
	public abstract boolean has (String attribute);
	
	/** Set the value of the named attribute. */
	public abstract void set (String attribute, Object value);
	
	public int getNumber (String attribute)
	{
		// Unboxes the Integer from get. A missing value throws NullPointerException, and a value
		// of another type throws ClassCastException.
		return (Integer) get (attribute);
	}
	
	public String getString (String attribute)
	{
		return (String) get (attribute);
	}
	
	public boolean is (String attribute)
	{
		// has is checked first, so a missing attribute gives false instead of unboxing null. Only
		// positive numbers count: -1 gives false here but true in getBoolean.
		return has (attribute) && getNumber (attribute) > 0;
	}
	
	public Calendar getDateCalendar (String attribute)
	{
		return TimeFormat.getGMTCalendar (getTimestamp (attribute));
	}
	
	public Calendar getTimeCalendar (String attribute)
	{
		return TimeFormat.getLocalCalendar (getTimestamp (attribute));
	}
	
	public Date getTimestamp (String attribute)
	{
		return (Date) get (attribute);
	}
	
	public float getDecimal (String attribute)
	{
		Object val = get (attribute);
		// A Float is returned as is. Anything else must be an Integer and is widened, so Integer 3
		// gives 3.0f.
		return (val instanceof Float) ? ((Float) val).floatValue () : ((Integer) val).intValue ();
	}
	
	/* Treats any non-zero integer as true */
	public boolean getBoolean (String attribute)
	{
		boolean value = false;
		
		if (has (attribute))
		{
			int iVal = getNumber (attribute);
			value = iVal != 0;
		}
		
		return value;
	}
	
	public void setBoolean (String attribute, boolean value)
	{
		// Stores an Integer 1 or 0, so getNumber, is and getBoolean can read it back.
		set (attribute, value ? 1 : 0);
	}
	
	public abstract Hashtable<String, Object> getAllAttributes ();
	
	/**
	 * Joins the evaluated display attributes in order and adds a space after each non-empty value
	 * except the last. For example, values "A", "" and "B" give "A B".
	 */
	public String getDisplay ()
	{
		ItemType type = getType ();
		
		String display;
		if (type == null)
		{
			display = "< invalid type >";
		}
		else
		{
			display = "";
			Vector da = type.getDisplayAttributes ();
			for(int i = 0; i < da.size (); i++)
			{
				String name = (String)da.elementAt (i);
				String value = StringFormatter.evaluate (this, name);
				display += value;
				if(i != da.size () - 1 && value.length () > 0)
				{
					display += " ";
				}
			}
		}
		return display;
	}
	
	public String getDisplay (String attributeName)
	{
		return getDisplay (attributeName, null);
	}
	
	public String getDisplay (final String attributeName, String format)
	{
		Object attribute;
		
		attribute = get (attributeName);
		// Gives "" when the value is null or the type is unknown. Otherwise the ItemType's
		// definition of the attribute supplies the data type used for formatting.
		return (attribute != null && getType () != null) ? DataUtils.toString (attribute, getType ().getAttribute (attributeName).getType (), format) : "";
	}
	
	public Location getLocation ()
	{
		Location location = null;
		// Both coordinates must be present. If either lies within 0.001 of zero, the result is
		// null, even when the other is valid.
		if (has ("latitude") && has ("longitude"))
		{
			float lat = getDecimal ("latitude");
			float lon = getDecimal ("longitude");
			
			// coordinates near 0 are treated as no location
			if (Math.abs (lat) < 0.001 || Math.abs (lon) < 0.001)
				return null;
			
			// Stays 0 when gps_timestamp is absent.
			long timestamp = 0;
			if (has ("gps_timestamp"))
				timestamp = getTimestamp ("gps_timestamp").getTime ();
				
			if (has ("horizontal_accuracy"))
				location = new Location (lat, lon, Float.NaN, getDecimal ("horizontal_accuracy"), Float.NaN, timestamp);
			else
				location = new Location (lat, lon, Float.NaN, Float.NaN, Float.NaN, timestamp);
		}
		
		return location;
	}
	
	public void setLocation (Location location)
	{
		// A null location clears all four attributes that getLocation reads.
		if (location == null)
		{
			set ("latitude", null);
			set ("longitude", null);
			set ("horizontal_accuracy", null);
			set ("gps_timestamp", null);
		}
		else
		{
			set ("latitude", new Float (location.getLatitude ()));
			set ("longitude", new Float (location.getLongitude ()));
			
			if (!Float.isNaN (location.getHorizontalAccuracy ()))
				set ("horizontal_accuracy", location.getHorizontalAccuracy ());
			else
				set ("horizontal_accuracy", null);
				
			// A zero timestamp is replaced by the current time, so a location read without
			// gps_timestamp gets the moment it was stored.
			if (location.getTimestamp () == 0)
				set ("gps_timestamp", new Date ());
			else
				set ("gps_timestamp", new Date (location.getTimestamp ()));
		}
	}
	
	public abstract void setRelatedObject (String relationshipName, UUID identifier);
	
	public abstract void setRelatedObjects (String relationshipName, Vector<UUID> identifiers);
	
	public abstract void clearRelatedObject (String relationshipName);
	
	public abstract UUID getLeftId (String relationshipName);
	
	public abstract AttributeMap getLeft (String relationshipName);
	
	public abstract DataSet getAllLeft (String relationshipName);
	
	public abstract DataSet getAllRight (String relationshipName);
	
	public Vector<UUID> getRightIds (String relationshipName)
	{
		// Ids come back in the DataSet's order, one per related object.
		DataSet objects = getAllRight (relationshipName);
		Vector<UUID> ids = new Vector<UUID> ();
		for (int i = 0; i < objects.size (); ++i)
		{
			ids.addElement (objects.get (i).getUUID ());
		}
		return ids;
	}
	
	public abstract void updateAttributes (Item from);
	
	/**
	 * Adds one Attribute per entry, in the Hashtable's enumeration order, which has no set
	 * sequence.
	 */
	public static void serializeAttributes (Hashtable<String, Object> attributes, Item message)
	{
		Enumeration<String> keys = attributes.keys ();
		while (keys.hasMoreElements ())
		{
			String key = keys.nextElement ();
			Object value = attributes.get (key);
			message.addAttribute (createAttribute (key, value));
		}
	}
	
	public static Attribute createAttribute (String key, Object value)
	{
		Attribute a;
		
		a = new Attribute ();
		a.setKey (key);
		a.setValue (DataUtils.createValue (value));
		return a;
	}
	
	/**
	 * Sets only the name and left id; the right side is not filled in here. Hashtable holds no
	 * null values, so id is never null.
	 */
	public static void serializeRelationships (Hashtable<String, UUID> relationships, Item message)
	{
		Enumeration<String> keys = relationships.keys ();
		while (keys.hasMoreElements ())
		{
			String key = keys.nextElement ();
			UUID id = relationships.get (key);
			
			Relationship rel = new Relationship ();
			rel.setName (key);
			rel.setLeft (id.getBytes ());
			message.addRelationship (rel);
		}
	}
}
