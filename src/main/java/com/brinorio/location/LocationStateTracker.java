/*
 * Keeps the most accurate acceptable fix from a stream and judges each fix against fixed age and
 * accuracy limits. Ages are measured from the moment the tracker was created, not from the current
 * time. Network fixes count at double their reported accuracy.
 */
package com.brinorio.location;

import com.brinorio.log.Logger;

import java.util.Date;

public class LocationStateTracker
{
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	private final static Logger log = Logger.get("LocationStateTracker");

	private final static float MAX_ACCURACY = 300F;
	private final static long MAX_AGE = 4 * 60000L;
	private final static float GOOD_ACCURACY = 150F;

	/**
	 * GPS fixes are judged good only after this many have been passed to track.
	 */
	private final static int MIN_GPS_LOCATIONS = 3;

	private Location currentBest;

	private int gpsLocations = 0;

	private long startAtReal = System.currentTimeMillis();

	/**
	 * Earlier fixes can become the current best, but they do not count toward the GPS total.
	 */
	public void initialize(Location... previousLocations)
	{
		for(Location previousLocation : previousLocations)
			logLocation(previousLocation);
	}

	public void track(Location location)
	{
		if(location != null)
		{
			if(isGpsProvider(location))
				gpsLocations++;

			logLocation(location);
		}
	}

	private void logLocation(Location location)
	{
		if(location != null)
		{
			String ldebug = "Location at: " + location + " " + location.isGps() + " " + new Date(location.getTimestamp()).toString();

			if(isGoodEnough(location))
			{
				// log good enough locations
				if(isBetterLocation(location, currentBest))
				{
					currentBest = location;
					log.debug("++ " + ldebug);
				}
				else
				{
					log.debug("+- " + ldebug);
				}
			}
			else
			{
				log.debug("-- " + ldebug);
			}
		}
	}

	public Location getCurrentBest()
	{
		return currentBest;
	}

	public boolean isGood(Location location)
	{
		boolean good = false;

		// isGoodEnough rejects null first. A good fix must also be at most two minutes older than
		// tracker creation; a fix three minutes older is good enough but not good. GPS then needs
		// three tracked GPS fixes and at most 300 m. Network needs under 150 m after doubling,
		// which means under 75 m reported.
		if(isGoodEnough(location) && startAtReal - location.getTimestamp() <= TWO_MINUTES)
		{
			float accuracy = getAdjustedAccuracy(location);

			if(isGpsProvider(location))
			{
				if(gpsLocations >= MIN_GPS_LOCATIONS && accuracy <= MAX_ACCURACY)
					good = true;
			}
			else
			{
				if(accuracy < GOOD_ACCURACY)
					good = true;
			}
		}

		return good;
	}

	private float getAdjustedAccuracy(Location location)
	{
		return isNetworkProvider(location) ? location.getHorizontalAccuracy() * 2 : location.getHorizontalAccuracy();
	}

	public boolean isGoodEnough(Location location)
	{
		boolean result = false;
		
		if(location != null)
		{
			boolean age = startAtReal - location.getTimestamp() <= MAX_AGE;
			boolean accuracy = !(getAdjustedAccuracy(location) > MAX_ACCURACY);

			result = age && accuracy;
		}
		
		return result;
	}

	protected boolean isBetterLocation(Location location, Location currentBestLocation)
	{
		return currentBestLocation == null || getAdjustedAccuracy(location) < getAdjustedAccuracy(currentBestLocation);
	}

	private static boolean isGpsProvider(Location location)
	{
		return location.isGps();
	}

	private static boolean isNetworkProvider(Location location)
	{
		return !location.isGps();
	}
}
