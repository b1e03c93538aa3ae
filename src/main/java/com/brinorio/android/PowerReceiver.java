package com.brinorio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Helper class to switch continuous location tracking on and off according to whether the device
 * is being charged or not.  We use continuous tracking when being charged on AC or USB
 * and stop it when running on battery power.
 *
 */

public class PowerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		checkConnectionState(context);
	}

	private static void checkConnectionState(Context context) {
		// Outside field service, tracking is stopped regardless of power source.
		if (!Application.getInstance(context).getSettings().isFieldservice()) {
			stopTracking(context);
		} else {
			IntentFilter levelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Context applicationContext = context.getApplicationContext();
			// A null receiver returns the sticky battery intent without registering anything.
			Intent batteryStatus = applicationContext.registerReceiver(null, levelFilter);
			if (batteryStatus != null) {
				// A missing extra reads as 0 (battery), and any other plugged value also stops
				// tracking.
				int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				switch (plugged) {
				case 0:
				default:
					stopTracking(context);
					break;
				case BatteryManager.BATTERY_PLUGGED_AC:
				case BatteryManager.BATTERY_PLUGGED_USB:
					startTracking(context);
					break;
				}
			}
		}
	}

	private static void startTracking(Context context) {
		Intent intent = new Intent(context, ContinuousTrackingService.class);
		context.startService(intent);
	}
	
	private static void stopTracking(Context context) {
		Intent intent = new Intent(context, ContinuousTrackingService.class);
		context.stopService(intent);
	}

	/**
	 * Applies the current power state at startup without waiting for a broadcast.
	 */
	public static void setup(Context context) {
		 checkConnectionState(context);
	}
}
