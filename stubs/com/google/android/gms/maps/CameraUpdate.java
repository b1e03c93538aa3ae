/*
 * Stand-in for Google Play services maps, which no registry serves: only the members
 * the app calls. The map draws nothing; it follows the location source it is given.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
