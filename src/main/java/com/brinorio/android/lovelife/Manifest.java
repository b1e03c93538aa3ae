package com.brinorio.android.lovelife;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	/**
	 * Holds the custom permission names declared for this package.
	 */
	public static final class permission {
		public static final java.lang.String MAPS_RECEIVE = "com.brinorio.android.lovelife.permission.MAPS_RECEIVE";
	}
}
