/*
 * Declares the MAPS_RECEIVE permission name as a constant nested in permission.
 */
package com.brinorio.android;

public final class Manifest {
	
	public static final class permission {
		public static final String MAPS_RECEIVE = "com.brinorio.android.lovelife.permission.MAPS_RECEIVE";	
	}
}
