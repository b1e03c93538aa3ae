/*
 * Stand-in for Google Play services maps, which no registry serves: only the members
 * the app calls. The map draws nothing; it follows the location source it is given.
 */
package com.google.android.gms.maps;

public class UiSettings {
	private boolean gesturesEnabled = true;
	private boolean myLocationButtonEnabled = true;

	public void setAllGesturesEnabled(boolean enabled) {
		// Only keeps the flag, unlike Play services, where this turns every map gesture on or off.
		gesturesEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
