/*
 * Tracks location without pause while the service runs. onCreate sets the tracking flag and starts
 * next(), which requests a fix and creates a LocationBlob from the app's location source and stf
 * queue. Each retrieved fix records a GPS lock and calls next() again, so one request follows
 * another. The loop goes on only while tracking is set and the settings say the phone is enrolled.
 * onDestroy clears the flag and removes this service and the latest blob as listeners of the
 * location source.
 */
package com.brinorio.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinorio.location.Location;
import com.brinorio.location.LocationListener;
import com.brinorio.qa.LocationBlob;

/**
 * Sends every location fix to the server while it runs (see PowerReceiver).
 */
public class ContinuousTrackingService extends Service implements LocationListener {

	/**
	 * Cleared by onDestroy, so a fix that arrives afterwards does not request another one.
	 */
	private boolean tracking;
	private LocationBlob blob;

	@Override
	public void onCreate() {
		tracking = true;
		next();
	}

	private synchronized void next() {
		Application app = Application.getInstance(this);
		if (tracking && app.getSettings().isEnrolled()) {
			app.getLocation().retrieveLocation(this);
			blob = new LocationBlob(app.getLocation(), app.getStf());
		}
	}

	public void locationRetrieved(Location location) {
		Application.getInstance(this).getStatus().gpsLock();
		next();
	}

	@Override
	public synchronized void onDestroy() {
		tracking = false;
		Application app = Application.getInstance(this);
		app.getLocation().removeListener(this);
		app.getLocation().removeListener(blob);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
