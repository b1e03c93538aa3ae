package com.brinorio.objects;

import java.util.Vector;

/**
 * A read-only, indexed list of objects of one type.
 */
public interface DataSet
{
	public int size ();
	
	public AttributeMap get (int index);
	
	/** A new set holding the objects that match the filter */
	public DataSet filter (Filter filter);
	
	/** Sorts this set in place */
	public void sort (Comparator<AttributeMap> comparator);
	
	public Vector<AttributeMap> toVector ();
}
