/*
 * Obtains location fixes only while some listener is waiting for one. retrieveLocation queues a
 * one-shot listener and starts GPS and network updates on a background looper thread. The next fix
 * is stored as the current location, handed to every queued listener, and the queue is emptied.
 * Updates then stop unless a listener registered in the meantime. The listener list and the
 * location manager are guarded by the object's monitor.
 */
package com.brinorio.android;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.brinorio.location.Location;
import com.brinorio.location.LocationException;
import com.brinorio.location.LocationService;
import com.brinorio.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class OnDemandLocationService implements LocationService, LocationListener {

	public static final Logger log = Logger.get("OnDemandLocationService");

	private Context applicationContext;
	private List<com.brinorio.location.LocationListener> listeners = new ArrayList<com.brinorio.location.LocationListener>();
	private LocationManager locationManager;
	private Location currentLocation;
    /**
     * Looper of the background HandlerThread started in the constructor; location callbacks are
     * delivered on it, so onLocationChanged runs off the main thread.
     */
    private volatile Looper mServiceLooper;
	
	/**
	 * Constructor.
	 * 
	 * @param applicationContext the application context
	 */
	public OnDemandLocationService(Context applicationContext) {
		this.applicationContext = applicationContext;
		
        // Location updates are delivered on a separate background thread.
        HandlerThread thread = new HandlerThread("SessionLocation", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mServiceLooper = thread.getLooper();
    }
	
	public void close() {
		stop();
	}
	
	public void initialize() throws LocationException {
	}

	public Location currentLocation() {
		// Returns the same value as lastLocation, which is null until the first fix arrives.
		return currentLocation;
	}

	public synchronized void retrieveLocation(com.brinorio.location.LocationListener listener) {
		listeners.add(listener);
		// start does nothing when updates are already running, so repeated requests share one
		// subscription.
		start();
	}
	
	public Location lastLocation() {
		return currentLocation;
	}
	
	public synchronized void removeListener(com.brinorio.location.LocationListener listener) {
		listeners.remove(listener);
		maybeStop();
	}
	
	
	public void onLocationChanged(android.location.Location location) {
		List<com.brinorio.location.LocationListener> listenersToNotify = new ArrayList<com.brinorio.location.LocationListener>();
		Location l = AndroidUtil.getLocation(location);

		// Copies and clears the listeners under the lock, then notifies them outside it. Each
		// queued listener is called once, and a listener that registers during notification waits
		// for the next fix.
		synchronized (this) {
			listenersToNotify.addAll(listeners);
			listeners.clear();
			currentLocation = l;
		} 
		
		try {
			for (com.brinorio.location.LocationListener listener: listenersToNotify) {
				try {
					listener.locationRetrieved(l);
				} catch (Exception e) {
					// A listener that throws is logged, and the remaining listeners are still
					// notified.
					e.printStackTrace();
				}
			}
			
		} finally {
			// Placed in finally so updates stop even if notification fails, unless new listeners
			// have queued.
			maybeStop();
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}
	
	public void onProviderDisabled(String provider) {
	}
	
	private synchronized void start() {
		if (locationManager == null) {
			locationManager = (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE);

			try {
				// Requests updates every 5000 ms with a 0 m minimum distance. Each provider is
				// requested separately, so if one fails it is logged and the other still runs, and
				// whichever reports first serves the waiting listeners.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this, mServiceLooper);
			} catch (Exception e) {
				log.error("Failed to start GPS provider", e);
			}

			try {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, this, mServiceLooper);
			} catch (Exception e) {
				log.error("Failed to start network location provider", e);
			}
		}
	}

	private synchronized void maybeStop() {
		if (listeners.isEmpty()) {
			stop();
		}
	}

	private synchronized void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			// Clearing the manager lets the next start subscribe again.
			locationManager = null;
		}
	}
}
