/*
 * Declares a generic method that compares two T values and returns an int.
 */
package com.brinorio.objects;

public interface Comparator<T>
{
	public int compare (T obj1, T obj2);
}
