/*
 * Reads facts about the device and the app through the Android context: whether the app is
 * debuggable, the telephony device and subscriber ids, and the package's version name. Each string
 * getter returns UNKNOWN instead of null, and also when the lookup throws.
 */
package com.brinorio.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * Facts about the device and the installed app.
 */
public class DeviceData {

	private static final String UNKNOWN = "UNKNOWN";

	public static boolean isDebugBuild(Context context) {
		// FLAG_DEBUGGABLE is set in the application flags of a debuggable build.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getIMEI(Context context) {
		try {
			String imei = getTelephony(context).getDeviceId();
			return imei == null ? UNKNOWN : imei;
		} catch (SecurityException e) {
			return UNKNOWN;
		}
	}

	public static String getIMSI(Context context) {
		try {
			String imsi = getTelephony(context).getSubscriberId();
			return imsi == null ? UNKNOWN : imsi;
		} catch (SecurityException e) {
			return UNKNOWN;
		}
	}

	public static String getApplicationVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return UNKNOWN;
		}
	}
}
