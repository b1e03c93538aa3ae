/*
 * Stand-in for the Airbrake crash reporter, which no registry serves: it keeps what
 * it is given and sends nothing.
 */
package com.loopj.android.airbrake;

import android.content.Context;

import java.util.Map;

public class AirbrakeNotifier {
	private static String apiKey;
	private static Map<String, String> extraData;

	public static void register(Context context, String apiKey) {
		AirbrakeNotifier.apiKey = apiKey;
	}

	public static void setExtraData(Map<String, String> extraData) {
		AirbrakeNotifier.extraData = extraData;
	}
}
