package com.brinorio.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinorio.android.ErrorDialogFragment;
import com.brinorio.android.R;
import com.brinorio.android.impl.BasicLocationSource;
import com.brinorio.location.Location;
import com.brinorio.log.Logger;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Simple map fragment
 *
 */
@SuppressWarnings("deprecation")
public class LiveMapFragment extends SupportMapFragment {

    /**
     * Shared by all instances.
     */
    public static final Logger log = Logger.get("LiveMapFragment");

    /**
     * null until init finds a map. The lifecycle methods check for null before using it.
     */
    private BasicLocationSource source;

    /** Track the reported location so we can make sure we get increasingly good locations */
    private Location lastLocation;
    
    /** Have we done the initial zoom in to the location? */
    private boolean initialZoom = false;
    
    /** Have we attempted to initialize yet? */
    private boolean initialized = false;
    
    /** The request code for the recovery dialog to fix the insufficient version of play services */
    private static final int REQUEST_SERVICES_RECOVERY = 1;
    
	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		View v = super.onCreateView(layoutInflater, viewGroup, bundle);
		
		// Only this first attempt shows an error. The retry from onResume stays silent.
		init(true);
		
		return v;
	}
	
	/**
	 * The instance of context we will use for everything, use the application
	 * context, not the activity.
	 * 
	 * @return a context to use
	 */
	protected Context getContext() {
		// The application context, so the location source does not hold on to the activity.
		return getActivity().getApplicationContext();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Search is paused on stop and destroy and resumed in onResume.
		if (source != null) {
			source.pauseLocationSearch();
		}
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (source != null) {
			source.pauseLocationSearch();
		}
	}
	
	/** Initialize the map */
	private void init(boolean showError) {
		
		// initialized is set only once a map exists, so each onResume retries until one does.
		if (!initialized) {
			if (getMap() != null) {
				// The map only follows the device location, so user gestures are disabled.
				getMap().getUiSettings().setAllGesturesEnabled(false);

				//Hide the location buttons
				getMap().getUiSettings().setMyLocationButtonEnabled(false);
				
				
				source = new BasicLocationSource(getContext()) {
					@Override
					public synchronized void notifyLocationUpdate(
							android.location.Location location) {

						Location l = fromAndroidLocation(location);
						// Only fixes better than the last one are forwarded and moved to, so a
						// worse later fix never pulls the camera back.
						if (l.isBetterThan(lastLocation)) {
							lastLocation = l;
							super.notifyLocationUpdate(location);
							moveToLocation(location);
						}
					}
				};
				getMap().setLocationSource(source);
	
				
	
				
				
				getMap().setMyLocationEnabled(true);
				initialized = true;
			} else {
	            // Check for an sufficient version of Google Play services on this device
	            int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
	            if (showError) {
		    		log.warn("Unable to access the map. Error #" + errorCode);
	
	
		            // Recoverable errors get the Play services dialog. Any other error gets a
		            // generic map error.
		            if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
		                // If this is a problem we can fix, show a dialog to offer the user the choice
		                Dialog d = GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(), REQUEST_SERVICES_RECOVERY);
		                d.show();
		            } else {
				    	ErrorDialogFragment.create(R.string.error_map).show(getActivity());
		            }
	            }
			}
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();


		// Retries setup silently, then restarts the search paused in onStop.
		init(false);
		
		if (source != null) {
			source.resumeLocationSearch();
		}
	}

	/** Move to the given location */
	private void moveToLocation(android.location.Location location) {
		if (getMap() != null) {
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());

			// The first fix jumps straight to zoom 15. Later fixes animate the camera and keep the
			// user's current zoom.
			if (initialZoom) {
				com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory
						.newLatLng(ll);
				getMap().animateCamera(update);
			} else {
				com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory
						.newLatLngZoom(ll, 15);
				getMap().moveCamera(update);
				initialZoom = true;
			}
		}
	}

	/** Return the best know location  we have
	 * @return A location for the map or {@code null} if one is not available
	 */
	public Location getCurrentLocation() {
		// null when there is no map or no fix yet.
		return getMap() == null ? null : fromAndroidLocation(getMap().getMyLocation());
	}

	
	/** Create a location from an android location */
	private static com.brinorio.location.Location fromAndroidLocation(android.location.Location location) {
		if (location == null) {
			return null;
		}
		// NaN marks a missing altitude or accuracy. The fifth value is always NaN.
		return new Location(location.getLatitude(), location.getLongitude(), 
				location.hasAltitude() ? (float)location.getAltitude() : Float.NaN,
						location.hasAccuracy() ? location.getAccuracy() : Float.NaN, Float.NaN, location.getTime());
	}
	
	/** The radius of the earth */
	private static final double EARTH_RADIUS = 6371000;
	
	/** Move from a given location for a distance along the bearing
	 * @param center The center point
	 * @param bearing The bearing from the center point in degrees
	 * @param dist The distance to move in meters
	 * @return The new location
	 */
	public static LatLng move(LatLng center, double bearing, double dist) {
		// Distance as an angle in radians. For example, 1000 m gives about 0.000157 rad.
		double angularDistance = dist / EARTH_RADIUS;
		double rBearing = Math.toRadians(bearing); 
		
		double rLatitude = Math.toRadians(center.latitude);
		double rLongitude = Math.toRadians(center.longitude);
		
		// Destination point on a great circle from a start point, a bearing and an angular
		// distance.
		double latitude = Math.asin( Math.sin(rLatitude) * Math.cos(angularDistance) +
				Math.cos(rLatitude) * Math.sin(angularDistance) * Math.cos(rBearing) );
		double longitude = rLongitude + Math.atan2(Math.sin(rBearing) * Math.sin(angularDistance) * Math.cos(rLatitude),
				Math.cos(angularDistance) - Math.sin(rLatitude) * Math.sin(latitude));
		
		//Normalize
		longitude = (longitude + 3 * Math.PI) % (2 * Math.PI) - Math.PI; 
		
		return new LatLng(Math.toDegrees(latitude), Math.toDegrees(longitude));
	}
	
	/** Get a bounding box around a center point for a given distance
	 * @param center The center
	 * @param dist The distance to the edges
	 * @return A LatLng bounding the center point by the given distance
	 */
	public static LatLngBounds getBoundingBox(LatLng center, double dist) {
		// Moving dist·√2 along a diagonal places each corner about dist north or south and dist
		// east or west of the center. For example, dist 1000 moves about 1414 m.
		double diff = Math.sqrt(2);
		
		// Bearing 225° is southwest and 45° is northeast, which are the two corners LatLngBounds
		// needs.
		LatLng southwest = move(center, 225, dist * diff);
		LatLng northeast = move(center, 45, dist * diff);
		
		return new LatLngBounds(southwest, northeast);
	}
}
