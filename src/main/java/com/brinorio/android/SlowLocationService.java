/*
 * Takes one location fix each time the alarm set by schedule() starts the service. If the settings
 * say the phone is enrolled, it requests a fix and creates a LocationBlob from the app's location
 * source and stf queue. Otherwise it stops at once. When the fix arrives, it records a GPS lock
 * and stops itself.
 */
package com.brinorio.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.brinorio.location.Location;
import com.brinorio.location.LocationListener;
import com.brinorio.qa.LocationBlob;

/**
 * Takes a location fix now and then and sends it to the server.
 */
public class SlowLocationService extends Service implements LocationListener {

	private static final long INTERVAL = AlarmManager.INTERVAL_HALF_HOUR;

	/**
	 * Sets up the periodic fix; scheduling again replaces the earlier schedule.
	 */
	public static void schedule(Context context) {
		// The same request code and intent yield a matching PendingIntent, which is how a repeated
		// call replaces the earlier alarm.
		PendingIntent start = PendingIntent.getService(context, 0, new Intent(context, SlowLocationService.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device. The first start comes one interval from now
		// and then about every half hour, with the exact times left to the system.
		alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, start);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Application app = Application.getInstance(this);
		if (app.getSettings().isEnrolled()) {
			app.getLocation().retrieveLocation(this);
			new LocationBlob(app.getLocation(), app.getStf());
		} else {
			stopSelf();
		}
		// If the process is killed, the system does not restart it; the next alarm starts it
		// again.
		return START_NOT_STICKY;
	}

	public void locationRetrieved(Location location) {
		Application.getInstance(this).getStatus().gpsLock();
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
