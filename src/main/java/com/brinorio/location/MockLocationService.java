/*
 * Test location service that returns whatever location was last set, which may be null.
 */
package com.brinorio.location;

public class MockLocationService implements LocationService
{
	private Location location;

	public void setLocation(Location location)
	{
		this.location = location;
	}

	public void initialize()
	{
	}

	public Location currentLocation()
	{
		return location;
	}

	/**
	 * Each call starts a new thread that delivers the stored location once. removeListener does
	 * nothing, so delivery is never withheld.
	 */
	public void retrieveLocation(final LocationListener listener)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				listener.locationRetrieved(currentLocation());
			}
		}.start();
	}

	public Location lastLocation()
	{
		return location;
	}

	public void close()
	{
	}

	public void stopAndWait() throws InterruptedException
	{
	}

	public String toString()
	{
		return "Mock Location Service";
	}

	@Override
	public void removeListener(LocationListener listener)
	{
	}
}
