/*
 * Handles an enrollment request on the IntentService worker thread. It reads the enrollment key,
 * server location and app type from the intent's data URI, registers the device with the server,
 * and reports a numeric outcome through an optional PendingIntent. doEnroll wipes local data,
 * sends a RegisterUser message through the application's remote channel, and then blocks until
 * requestListener sets done and stores either the response bytes or an exception in fields shared
 * by the two threads. A successful response is turned into credentials, which are saved into
 * settings before a sync is started.
 */
package com.brinorio.android;

import android.app.Activity;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.brinorio.Settings;
import com.brinorio.messages.RegisterUser;
import com.brinorio.messages.Request;
import com.brinorio.messages.UserCredentials;
import com.brinorio.remote.HttpException;
import com.brinorio.remote.ProtobufException;
import com.brinorio.remote.RemoteRequest;
import com.brinorio.remote.RemoteRequestListener;

import java.io.IOException;

import javax.net.ssl.SSLException;

public class EnrollService extends IntentService {

	private static final String TAG = "EmbarkEnrollService";

	public static final String RESULT_INTENT = "embark.result_intent";
	public static final String RESULT_CODE = "embark.result_code";

	public static final int RESULT_SUCCESS = 1; // Activity.RESULT_OK = -1;
	public static final int RESULT_CANCELED = 0; // Activity.RESULT_CANCELED = 0;

	/**
	 * Failure codes are negative, so they can never clash with RESULT_SUCCESS or RESULT_CANCELED.
	 */
	public static final int ERROR_UNKNOWN = -1;
	public static final int ERROR_CERT = -2;
	public static final int ERROR_ALREADY_ENROLLED = -3;
	public static final int ERROR_AUTH_FAILED = -4;
	public static final int ERROR_CONNECTION = -5;
	public static final int ERROR_SERVER_SIDE = -6;

	/**
	 * Set by requestListener on the thread that delivers the response and polled by doEnroll;
	 * result and error carry the payload of the same callback.
	 */
	private boolean done = false;

	private byte[] result;
	private Exception error;

	public EnrollService() {
		super("EnrollService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Uri data = intent.getData();

		String key = data.getQueryParameter("k");
		String url = data.getQueryParameter("u");
		String host = data.getQueryParameter("h");
		String type = data.getQueryParameter("t");

		if (type == null) {
			type = "wf";
		}

		// An explicit "u" takes precedence; otherwise a bare host in "h" is expanded to an https
		// URL ending in /mobile/. With neither parameter, url stays null.
		if (url == null && host != null) {
			url = "https://" + host + "/mobile/";
		}

		int result = doEnroll(url, key, type);

		// The PendingIntent is always fired with Activity.RESULT_OK, and the real outcome travels
		// in the RESULT_CODE extra, so a caller must read that extra rather than the result code.
		PendingIntent p = intent.getParcelableExtra(RESULT_INTENT);
		if (p != null) {
			Intent r = new Intent();
			r.putExtra(RESULT_CODE, result);
			try {
				p.send(this, Activity.RESULT_OK, r);
			} catch (Exception e) {
				Log.w(TAG, "Could not return enrollment result", e);
			}
		}
	}
	
	protected int doEnroll(String uri, String key, String type) {
		// Resets shared state so that a value left by an earlier enrollment on this service
		// instance cannot be mistaken for this call's outcome.
		done = false;
		error = null;
		result = null;

		int result = RESULT_SUCCESS;
		Application app = Application.getInstance(this);
		try {
			// A missing or non-numeric "k" parameter throws NumberFormatException here, before
			// anything is purged, and maps to ERROR_AUTH_FAILED.
			long enrollmentKey = Long.parseLong(key);

			// Wipe out all our settings and local data.

			app.purgeAll();
			Settings settings = app.getSettings();
			settings.setBaseURL(uri);

			RegisterUser reg = new RegisterUser();
			String imei = DeviceData.getIMEI(this);
			String imsi = DeviceData.getIMSI(this);

			reg.setEnrollmentKey(enrollmentKey);
			reg.setManufacturer(Build.BRAND);
			reg.setModel(Build.MODEL);
			reg.setImei(imei == null ? "UNKNOWN" : imei);
			reg.setImsi(imsi);
			reg.setOperatingSystem(RegisterUser.ANDROID);
			reg.setPlatform(Build.FINGERPRINT);
			
			app.getRemote().call(Request.REGISTER_USER, reg, requestListener);

			// Blocks the worker thread, waking every 100 ms to recheck done, until one of the
			// listener callbacks runs; if no callback ever comes, this loop does not end.
			do {
				try {
					synchronized (this) {
						super.wait(100);
					}
				} catch (InterruptedException e) {
				}
			} while (!done);
			Log.i(TAG, "Complete");

			if (error != null) {
				// Rethrowing the listener's exception lets the catch blocks below classify remote
				// failures the same way as local ones.
				throw error;
			}
			if (this.result == null) {
				result = ERROR_UNKNOWN;
			} else {
				UserCredentials response = UserCredentials.fromBytes(this.result);
				settings.enroll(response);
				settings.setApp(type);
				settings.save();
				app.manualSync();
			}
		} catch (ProtobufException e) {
			// Server rejections are sorted by message text. "Already enrolled" gives
			// ERROR_ALREADY_ENROLLED, "not found" gives ERROR_AUTH_FAILED, and anything else,
			// including no message, gives ERROR_SERVER_SIDE.
			String msg = e.getMessage();
			if (msg == null) {
				result = ERROR_SERVER_SIDE;
			} else if (msg.contains("Already enrolled")) {
				result = ERROR_ALREADY_ENROLLED;
			} else if (msg.contains("not found")) {
				result = ERROR_AUTH_FAILED;
			} else {
				result = ERROR_SERVER_SIDE;
			}
		} catch (NumberFormatException e) {
			Log.w(TAG, "Enrollment error", e);
			result = ERROR_AUTH_FAILED;
		} catch (HttpException e) {
			Log.w(TAG, "Enrollment error", e);
			result = ERROR_SERVER_SIDE;
		} catch (SSLException e) {
			// SSLException is an IOException, so it has to be caught before the IOException clause
			// to be reported as ERROR_CERT instead of ERROR_CONNECTION.
			Log.w(TAG, "Enrollment error", e);
			result = ERROR_CERT;
		} catch (IOException e) {
			Log.w(TAG, "Enrollment error", e);
			result = ERROR_CONNECTION;
		} catch (Exception e) {
			Log.w(TAG, "Enrollment error", e);
			result = ERROR_UNKNOWN;
		}
		return result;
	}

	/**
	 * Each callback marks the request finished. A cancel sets neither result nor error, which
	 * doEnroll then reports as ERROR_UNKNOWN.
	 */
	private RemoteRequestListener requestListener = new RemoteRequestListener() {
		@Override
		public synchronized void requestError(RemoteRequest request, Exception error) {
			done = true;
			EnrollService.this.error = error;
			super.notifyAll();
		}

		@Override
		public synchronized void requestResponse(RemoteRequest request, byte[] result) {
			done = true;
			EnrollService.this.result = result;
			super.notifyAll();
		};

		@Override
		public synchronized void requestCanceled(RemoteRequest request) {
			done = true;
			super.notifyAll();
		}
	};
}
