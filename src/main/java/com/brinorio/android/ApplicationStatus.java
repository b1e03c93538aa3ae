/*
 * Holds wall-clock millisecond timestamps of the last sync, upload, GPS lock and connection, plus
 * the current error text; each timestamp stays 0 until its event first happens.
 */
package com.brinorio.android;

import android.content.Context;

public class ApplicationStatus {
	
	private Context context;
	
	private long lastSync;
	private long lastDataUpload;
	private long lastGpsLock;
	private long lastConnection;
	
	private String currentError;

	public ApplicationStatus(Context context) {
		this.context = context;
	}
	
	/**
	 * A sync or an upload also counts as a connection; a GPS lock does not.
	 */
	public void synced() {
		lastSync = System.currentTimeMillis();
		connectionMade();
	}
	
	public void dataUploaded() {
		lastDataUpload = System.currentTimeMillis();
		connectionMade();
	}
	
	public void gpsLock() {
		lastGpsLock = System.currentTimeMillis();
	}
	
	public void connectionMade() {
		lastConnection = System.currentTimeMillis();
	}

	public String getCurrentError() {
		return currentError;
	}

	public void setCurrentError(String currentError) {
		this.currentError = currentError;
	}

	public long getLastConnection() {
		return lastConnection;
	}

	public long getLastDataUpload() {
		return lastDataUpload;
	}

	public long getLastGpsLock() {
		return lastGpsLock;
	}

	public long getLastSync() {
		return lastSync;
	}
	
}
