/*
 * Converts an Android location fix into the app's Location, copying latitude, longitude, accuracy
 * and time; a null fix maps to null.
 */
package com.brinorio.android;

public class AndroidUtil {
	
	private final static String TAG = "EmbarkAndroidUtil";

	public static com.brinorio.location.Location getLocation(android.location.Location androidLocation) {
		com.brinorio.location.Location location;
		if (androidLocation == null) {
			location = null;
		} else {
			location = new com.brinorio.location.Location(androidLocation.getLatitude(),
					androidLocation.getLongitude(), androidLocation.getAccuracy());
			location.setTimestamp(androidLocation.getTime());
			String provider = androidLocation.getProvider();
			// Only the provider named "gps" marks the fix as GPS; a network or null provider gives
			// false.
			location.setGps(provider != null && provider.equals("gps"));
		}
		return location;
	}
	
}
