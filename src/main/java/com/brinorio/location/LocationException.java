/*
 * Checked exception declared by LocationService.initialize, with an optional message.
 */
package com.brinorio.location;

public class LocationException extends Exception
{
	public LocationException()
	{
	}

	public LocationException(String message)
	{
		super(message);
	}
}
