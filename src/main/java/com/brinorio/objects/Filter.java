/*
 * Tests one item; VectorDataSet.filter keeps only the items for which it returns true.
 */
package com.brinorio.objects;

public interface Filter
{
	public boolean matches (AttributeMap item);
}
