package com.brinorio.objects;

import java.util.Vector;

/**
 * Stable merge sort driven by the local Comparator.
 */
public class Collections
{
	public static void sort (Object[] a, Comparator c)
	{
		Object[] tmpArray = new Object [a.length];
		
		// An empty array gives right = -1, so mergeSort does nothing.
		mergeSort (a, tmpArray, 0, a.length - 1, c);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> void sort (Vector<T> v, Comparator<T> c)
	{
		int n = v.size ();
		
		Object[] a = new Object [n];
		for (int i = 0; i < n; ++i)
			a[i] = v.elementAt (i);
			
		sort (a, c);
		
		// The Vector is rewritten in place in sorted order.
		v.removeAllElements ();
		for (int i = 0; i < n; ++i)
			v.addElement ((T) a[i]);
	}
	
	public static Object[] sortedCopy (Vector v, Comparator c)
	{
		int n = v.size ();
		
		Object[] a = new Object [n];
		for (int i = 0; i < n; ++i)
			a[i] = v.elementAt (i);
			
		sort (a, c);
		
		return a;
	}
	
	/**
	    * Internal method that makes recursive calls.
	    * @param a an array of Object.
	    * @param tmpArray an array to place the merged result.
	    * @param left the left-most index of the subarray.
	    * @param right the right-most index of the subarray.
	    */
	private static void mergeSort (Object[] a, Object[] tmpArray, int left, int right, Comparator c)
	{
		if (left < right)
		{
			// For left 0 and right 4, center is 2, giving halves [0..2] and [3..4].
			int center = (left + right) / 2;
			mergeSort (a, tmpArray, left, center, c);
			mergeSort (a, tmpArray, center + 1, right, c);
			merge (a, tmpArray, left, center + 1, right, c);
		}
	}
	
	/**
	    * Internal method that merges two sorted halves of a subarray.
	    * @param a an array of Object.
	    * @param tmpArray an array to place the merged result.
	    * @param leftPos the left-most index of the subarray.
	    * @param rightPos the index of the start of the second half.
	    * @param rightEnd the right-most index of the subarray.
	    */
	private static void merge (Object[] a, Object[] tmpArray, int leftPos, int rightPos, int rightEnd, Comparator c)
	{
		int leftEnd = rightPos - 1;
		int tmpPos = leftPos;
		int numElements = rightEnd - leftPos + 1;
		
		// Main loop
		while (leftPos <= leftEnd && rightPos <= rightEnd)
		{
			// On ties the left element is taken first, so equal elements keep their order.
			if (c.compare (a[leftPos], a[rightPos]) <= 0)
				tmpArray[tmpPos++] = a[leftPos++];
			else
				tmpArray[tmpPos++] = a[rightPos++];
		}
		
		while (leftPos <= leftEnd) 	// Copy rest of first half
			tmpArray[tmpPos++] = a[leftPos++];
			
		while (rightPos <= rightEnd) // Copy rest of right half
			tmpArray[tmpPos++] = a[rightPos++];
			
		// Copy tmpArray back
		for (int i = 0; i < numElements; i++, rightEnd--)
			a[rightEnd] = tmpArray[rightEnd];
	}
}
