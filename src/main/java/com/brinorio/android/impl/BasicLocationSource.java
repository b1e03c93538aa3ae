/*
 * Adapts Android's LocationManager to the Maps LocationSource interface: activate stores a single
 * listener and starts GPS and network updates, and deactivate stops them and clears it. On each
 * resume, the last-known fixes from both providers are posted to the handler's thread and
 * delivered with their original times. Live fixes have their time overwritten with the current
 * time before forwarding. Public methods are synchronized on the instance, and a non-null listener
 * marks the source as active.
 */
package com.brinorio.android.impl;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brinorio.log.Logger;
import com.google.android.gms.maps.LocationSource;

public class BasicLocationSource implements LocationSource, LocationListener {
    public final static Logger log = Logger.get("BasicLocationSource");

    
    private android.content.Context context;
    private OnLocationChangedListener listener;
    private LocationManager locationManager;
    private Looper mServiceLooper;
	private Handler handler;

	public BasicLocationSource(Context context) {
        this.context = context;
        // Binds to the constructing thread's looper, which must exist; the initial fixes and live
        // updates are both delivered on it.
        this.handler = new Handler();
        this.mServiceLooper = handler.getLooper();
    }

    /**
     * Only one listener at a time, so a second activate without deactivate throws.
     */
    @Override
    public synchronized void activate(OnLocationChangedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener may not be null");
        }
        if (this.listener != null) {
        	throw new IllegalStateException("LocationSource is already active");
        }
        this.listener = listener;
        this.resumeLocationSearch();
    }

    @Override
    public synchronized void deactivate() {
        if (this.listener == null) {
        	throw new IllegalStateException("LocationSource is not active");
        } else {
            this.pauseLocationSearch();
            this.listener = null;
        }
    }
    
    @Override
    public final synchronized void onLocationChanged(Location location) {
        this.locationReceived(location, true);
    }
    
    /**
     * Setting locationManager to null marks the search as stopped, so repeated pause or resume
     * calls do nothing extra.
     */
    public synchronized void pauseLocationSearch() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }
    
    public synchronized void resumeLocationSearch() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Either fix may be null, and locationReceived skips nulls. They are posted, so the
            // listener receives them after activate returns rather than inside it.
            final Location[] initialLocations = {
                    locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER),
                    locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            };
            handler.post(new Runnable() {
				@Override
				public void run() {
					for (Location location : initialLocations) {
						locationReceived(location, false);
					}
				}
			});
            
            // Should we filter by criteria or let the client do that?
            try {
            	// 5000 ms minimum interval and no minimum distance. Each provider is requested
            	// separately so a missing one does not stop the other.
            	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0f, this, mServiceLooper);
            } catch (Exception e) {
            	log.error("GPS provider is not available");
            }
            try {
            	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0f, this, mServiceLooper);
            } catch (Exception e) {
            	log.error("Network provider is not available");
            }
        }
    }

    /**
     * Fixes are dropped when no listener is set, for example posted fixes that arrive after
     * deactivate. When uptodate is true the fix's time is replaced with now.
     */
    private void locationReceived(Location location, boolean uptodate)
    {
        if (listener != null && location != null) {
        	if (uptodate) {
        		location.setTime(System.currentTimeMillis());
        	}
        	notifyLocationUpdate(location);
        }
    }

    /**
     * Reached only with a non-null listener; protected so a subclass can intercept delivery.
     */
    protected void notifyLocationUpdate(Location location) {
    	listener.onLocationChanged(location);
    }

    /**
     * Provider state changes are ignored; pause and resume only run through activate, deactivate
     * or direct calls.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

}
