package com.brinorio.android;

import android.util.Log;

import com.brinorio.log.LogWriter;
import com.brinorio.log.Logger;

/**
 * Writes the app's log to the Android log, with the component as the tag.
 */
public class AndroidLog implements LogWriter {

	public void close() {
	}

	public void commit() {
	}

	public void log(String component, int level, String message, Throwable throwable) {
		if (level >= Logger.ERROR) {
			Log.e(component, message, throwable);
		} else if (level >= Logger.WARN) {
			Log.w(component, message, throwable);
		} else if (level >= Logger.INFO) {
			Log.i(component, message, throwable);
		} else if (level >= Logger.DEBUG) {
			Log.d(component, message, throwable);
		} else {
			Log.v(component, message, throwable);
		}
	}
}
