/*
 * Stand-in for Google Play services maps, which no registry serves: only the members
 * the app calls. The map draws nothing; it follows the location source it is given.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
