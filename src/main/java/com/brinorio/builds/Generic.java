package com.brinorio.builds;

/**
 * Configuration constants for the generic platform.
 * 
 */
public class Generic {

	/** Indicates whether this is a generic build. */
	public static final boolean GENERIC = true;

	/** Indicates whether this is an emulated build. */
	public static final boolean EMULATED = false;

	/** Indicates whether this is an S60 build. */
	public static final boolean S60 = false;
}
