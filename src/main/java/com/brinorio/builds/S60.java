package com.brinorio.builds;

/**
 * Configuration constants for the S60 platform.
 * 
 */
public class S60 {

	/** Indicates whether this is a generic build. */
	public static final boolean GENERIC = false;

	/** Indicates whether this is an emulator build. */
	public static final boolean EMULATED = false;

	/** Indicates whether this is an S60 build. */
	public static final boolean S60 = true;

}
