package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinorio.android.R;

/**
 * LocationUI takes an existing location ReferenceNode, and allows the user to view their
 * current location in a map. It also allows the user to set their current location as the
 * value for the ReferenceNode.
 * 
 * You can make use of predefined LOCATION object to use this node like:
 * InputNode location = getNode(LocationUI.LOCATION, null, null);
 * 
 * Note: The value of this ReferenceNode is passed in and out of this Activity as an Extra.
 */
public class LocationUI extends StandardNodeUI<com.brinorio.location.Location> {
	
	/**
	 * Adjusted accuracy a location must be below before it is accepted.
	 */
	private static final float ACCURACY_LIMIT = 300f;
	
	public static final String EXTRA_LOCATION = "com.brinorio.LocationUI.LOCATION";
	public static final String EXTRA_LOCATION_TIME = "com.brinorio.LocationUI.LOCATION_TIME";

	public static InputNode LOCATION = new InputNode() {
		public Intent getIntent(Context context, Object object, Object prepopulate) {
			Intent i = new Intent(context, LocationUI.class);
			com.brinorio.location.Location currentLocation = (com.brinorio.location.Location)prepopulate;
			Bundle extras = new Bundle();
			putLocation(extras, currentLocation);
			i.putExtras(extras);
			return i;
		}	
		public com.brinorio.location.Location getValue(
				Context context, Intent data) {
			Bundle extras = data.getExtras();
			return LocationUI.getLocation(extras);
		}
	};
	
	/**
	 * Packs a location as five doubles in a fixed order (latitude, longitude, altitude, horizontal
	 * accuracy, vertical accuracy) plus a separate timestamp. getLocation reads the same indexes,
	 * so both must change together. A null value writes nothing, which getLocation turns back into
	 * null.
	 */
	private static void putLocation(Bundle bundle, com.brinorio.location.Location value) {
		if (value != null) {
			bundle.putDoubleArray(EXTRA_LOCATION, new double[]{value.getLatitude(), value.getLongitude(),
					value.getAltitude(), value.getHorizontalAccuracy(), value.getVerticalAccuracy()});
			bundle.putLong(EXTRA_LOCATION_TIME, value.getTimestamp());
		}
	}

	private static com.brinorio.location.Location getLocation(Bundle bundle) {
		double[] location = bundle.getDoubleArray(EXTRA_LOCATION);
		if (location == null) {
			return null;
		} else {
			// If only the coordinates are present, the timestamp defaults to the moment of
			// reading. Altitude and both accuracies are narrowed back to float here.
			long timestamp = bundle.getLong(EXTRA_LOCATION_TIME, System.currentTimeMillis());
			return new com.brinorio.location.Location(location[0], location[1], 
					(float)location[2], (float)location[3], (float)location[4], timestamp);
		}
	}

	public LiveMapFragment getMapFragment() {
		return (LiveMapFragment) getSupportFragmentManager().findFragmentById(R.id.form_map_fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.node_noscroll);
		setNodeView(R.layout.node_gps);
		getLocation(getIntent().getExtras());
	}

	/**
	 * A fix counts only if it exists and its adjusted accuracy is strictly below ACCURACY_LIMIT.
	 * For example, 299.9 passes and 300 does not.
	 */
	private boolean haveLocation() {
		com.brinorio.location.Location loc = getMapFragment().getCurrentLocation();
		return loc != null && loc.getAdjustedAccuracy() < ACCURACY_LIMIT;
	}
	
	/**
	 * Blocks moving on, showing a toast instead, until haveLocation holds.
	 */
	@Override
	public void next() {
		if (haveLocation()) {
			super.next();
		} else {
			toast(getString(R.string.validation_location));
		}
	}

	/**
	 * Stores whatever fix the map currently shows, even one that next would reject. With no fix
	 * the bundle is left without a location.
	 */
	@Override
	public void save(Bundle bundle) {
		com.brinorio.location.Location location = getMapFragment().getCurrentLocation();
		putLocation(bundle, location);
	}
}
