/*
 * Holds one position fix with its accuracies, a timestamp and whether it came from GPS. Fixes are
 * ranked by an accuracy that worsens with age and for non-GPS sources. The shorter constructors
 * fill a missing altitude and accuracies with NaN, which the ranking treats as unknown.
 */
package com.brinorio.location;

public class Location
{
	private double latitude, longitude;

	private float horizontalAccuracy, verticalAccuracy, altitude;
	private boolean gps;
	private long timestamp;

	public Location(double latitude, double longitude, float altitude, float horizontalAccuracy, float verticalAccuracy)
	{
		this(latitude, longitude, altitude, horizontalAccuracy, verticalAccuracy, System.currentTimeMillis());
	}

	public Location(double latitude, double longitude, float altitude, float horizontalAccuracy, float verticalAccuracy, long timestamp)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.horizontalAccuracy = horizontalAccuracy;
		this.verticalAccuracy = verticalAccuracy;
		// A timestamp later than now is pulled back to now, so a new fix never starts with a
		// negative age.
		this.timestamp = Math.min(timestamp, System.currentTimeMillis());
	}

	public Location(double latitude, double longitude, float accuracy)
	{
		this(latitude, longitude, Float.NaN, accuracy, Float.NaN);
	}

	public Location(double latitude, double longitude)
	{
		this(latitude, longitude, Float.NaN);
	}

	public float getAltitude()
	{
		return altitude;
	}

	public void setAltitude(float altitude)
	{
		this.altitude = altitude;
	}

	public float getHorizontalAccuracy()
	{
		return horizontalAccuracy;
	}

	public void setHorizontalAccuracy(float accuracy)
	{
		this.horizontalAccuracy = accuracy;
	}

	/**
	 * Returns NaN unchanged. Otherwise it doubles a non-GPS value and adds one metre per second of
	 * age; for example, a 20 m network fix 30 s old gives 40 + 30 = 70.
	 */
	public float getAdjustedAccuracy()
	{
		float accuracy = getHorizontalAccuracy();
		
		if(!Float.isNaN(accuracy))
		{
			if(!isGps())
				accuracy *= 2;
			
			accuracy += (System.currentTimeMillis() - getTimestamp()) / 1000F; // each second adds one metre
			
		}
		
		return accuracy;
	}

	/**
	 * True when the other fix is null, or when both adjusted accuracies are known and this one is
	 * strictly smaller. An unknown own accuracy always loses, and a known one beats an unknown
	 * other.
	 */
	public boolean isBetterThan(Location loc)
	{
		boolean result = true;
		
		if(loc != null)
		{
			float thisAccuracy = getAdjustedAccuracy();
			float otherAccuracy = loc.getAdjustedAccuracy();
			
			if(Float.isNaN(thisAccuracy))
				result = false;
			else if(!Float.isNaN(otherAccuracy))
			{
				if(thisAccuracy < otherAccuracy)
					result = true;
				else
					result = false;
			}
		}
		
		return result;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public float getVerticalAccuracy()
	{
		return verticalAccuracy;
	}

	public void setVerticalAccuracy(float accuracy)
	{
		this.verticalAccuracy = accuracy;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public boolean isGps()
	{
		return gps;
	}

	public void setGps(boolean gps)
	{
		this.gps = gps;
	}

	public String toString()
	{
		return "(" + latitude + "," + longitude + " ~" + horizontalAccuracy + ')';
	}
}
