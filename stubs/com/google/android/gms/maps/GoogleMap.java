/*
 * Stand-in for Google Play services maps, which no registry serves: only the members
 * the app calls. The map draws nothing; it follows the location source it is given.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {
	private UiSettings uiSettings = new UiSettings();
	private LocationSource source;
	private boolean myLocationEnabled;
	private Location myLocation;
	private LatLng target;
	private float zoom;

	private final LocationSource.OnLocationChangedListener listener = new LocationSource.OnLocationChangedListener() {
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		if (myLocationEnabled && this.source != null) {
			this.source.deactivate();
		}
		this.source = source;
		if (myLocationEnabled && source != null) {
			source.activate(listener);
		}
	}

	/** The my-location layer follows the location source while it is enabled */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled != myLocationEnabled && source != null) {
			if (enabled) {
				source.activate(listener);
			} else {
				source.deactivate();
			}
		}
		myLocationEnabled = enabled;
	}

	/** The last location the location source delivered */
	public Location getMyLocation() {
		return myLocation;
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}
}
