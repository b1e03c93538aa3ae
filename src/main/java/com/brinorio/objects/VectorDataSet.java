/*
 * A DataSet backed by a Vector that the constructor stores without copying. filter returns a new
 * set that shares the item objects and the type. sort reorders this backing vector in place, so a
 * vector passed to the constructor is reordered too, while toVector hands out a copy.
 */
package com.brinorio.objects;

import com.brinorio.data.DataUtils;

import java.util.Vector;

public class VectorDataSet implements DataSet
{
	private static final Comparator<AttributeMap> DISPLAY_ORDER = new Comparator<AttributeMap> ()
	{
		public int compare (AttributeMap a, AttributeMap b)
		{
			return DataUtils.compare (a.getDisplay (), b.getDisplay ());
		}
	};
	
	private ItemType type;
	private Vector<AttributeMap> items;
	
	public VectorDataSet (ItemType type)
	{
		this (type, new Vector<AttributeMap> ());
	}
	
	public VectorDataSet (ItemType type, Vector<AttributeMap> items)
	{
		this.type = type;
		this.items = items;
	}
	
	public int size ()
	{
		return items.size ();
	}
	
	public AttributeMap get (int index)
	{
		return items.elementAt (index);
	}
	
	public DataSet filter (Filter filter)
	{
		Vector<AttributeMap> matching = new Vector<AttributeMap> ();
		for (AttributeMap item: items)
		{
			if (filter.matches (item))
				matching.addElement (item);
		}
		return new VectorDataSet (type, matching);
	}
	
	public void sort (Comparator<AttributeMap> comparator)
	{
		// Collections.sort is stable, so items that compare equal keep their current order.
		Collections.sort (items, comparator);
	}
	
	/** Sorts by display text */
	public void sort ()
	{
		sort (DISPLAY_ORDER);
	}
	
	public Vector<AttributeMap> toVector ()
	{
		return new Vector<AttributeMap> (items);
	}
}
