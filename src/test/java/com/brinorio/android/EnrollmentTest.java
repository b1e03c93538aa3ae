/*
 * Runs enrolment end to end under Robolectric, with a fresh AppDriver and its own in-process
 * server for each test, which tearDown stops. Tests scan QR text on the enrolment screen and let
 * the started services run. They then read the enrolment screen's text or the saved settings. The
 * tracking tests also broadcast battery and power changes and watch which services the app starts
 * and stops.
 */
package com.brinorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.widget.TextView;

import com.brinorio.Settings;
import com.brinorio.messages.Blob;
import com.brinorio.messages.Location;
import com.brinorio.messages.StfMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnrollmentTest {

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.server.stop();
	}

	private static String text(Activity activity) {
		return ((TextView) activity.findViewById(R.id.TextViewEnroll)).getText().toString();
	}

	@Test
	public void enrolsFromTheLauncherToTheHomeScreen() throws Exception {
		// The app type passed to the server's enrolment text; the isWorkforce check below depends
		// on "wf".
		Activity enroll = driver.enroll("wf");
		assertEquals(enroll.getString(R.string.text_enrolled), text(enroll));

		Settings settings = driver.app().getSettings();
		assertTrue(settings.isEnrolled());
		assertTrue(settings.isWorkforce());
		assertNotNull(settings.getEnrollmentId());
		assertNotEquals(0, settings.getKey());
		assertEquals(driver.server.getBaseUrl(), settings.getBaseURL());

		enroll.findViewById(R.id.ButtonLaunchEmbark).performClick();
		driver.next(enroll, WorkforceActivity.class);
	}

	@Test
	public void enrolmentErrorsAreShown() throws Exception {
		// Text that is not an enrolment code is reported by a toast on the scan screen.
		PreEnrollmentActivity pre = driver.scanEnrollment("not an enrolment code");
		assertEquals(pre.getString(R.string.err_invalid_enrollment), ShadowToast.getTextOfLatestToast());

		String base = driver.server.getBaseUrl();
		// A well-formed code with a made-up key, aimed at the running server, is answered with an
		// authentication failure.
		Activity unknown = driver.enroll(driver.scanEnrollment("https://vendor.example/enroll?k=1234&u=" + base));
		assertEquals(unknown.getString(R.string.error_authentication_failed), text(unknown));

		driver.enroll("wf");
		driver.app().purgeAll(); // a second phone
		// The first phone's enrolment is already on the server, so this one is refused and the
		// local settings stay unenrolled.
		Activity used = driver.enroll(driver.scanEnrollment(driver.server.getEnrollmentText("fs")));
		assertEquals(used.getString(R.string.err_already_enrolled), text(used));
		assertTrue(!driver.app().getSettings().isEnrolled());

		driver.server.stop();
		// With the server stopped, enrolling reports a failed connection.
		Activity offline = driver.enroll(driver.scanEnrollment(driver.server.getEnrollmentText("wf")));
		assertEquals(offline.getString(R.string.err_connection_failed), text(offline));
	}

	/**
	 * The sticky battery intent goes out before the power broadcast, so whatever handles the
	 * broadcast can read the current plug state from it; 0 is unplugged and sends a disconnect
	 * instead.
	 */
	private void plug(int plugged) {
		driver.context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		driver.context.sendBroadcast(new Intent(plugged == 0 ? Intent.ACTION_POWER_DISCONNECTED : Intent.ACTION_POWER_CONNECTED));
		AppDriver.idle();
	}

	/**
	 * Drains the started-service queue until a start of the tracking service turns up. Other
	 * starts are consumed on the way, and null means it never started.
	 */
	private Intent nextTrackingStart() {
		Intent started;
		while ((started = shadowOf(driver.context).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(ContinuousTrackingService.class.getName())) {
				return started;
			}
		}
		return null;
	}

	@Test
	public void fieldServicePhoneTracksWhileCharging() throws Exception {
		shadowOf(driver.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		driver.enroll("fs");
		// Runs any services queued after enrolment's own run returned.
		driver.runServices();

		plug(BatteryManager.BATTERY_PLUGGED_AC);
		assertNotNull(nextTrackingStart());
		// A separate instance is built directly; the start found above is only checked, not run.
		ContinuousTrackingService tracking = Robolectric.buildService(ContinuousTrackingService.class).create().get();

		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-33.9);
		fix.setLongitude(18.4);
		fix.setAccuracy(12);
		fix.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) driver.context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(fix);
		Location uploaded = null;
		// Polls up to 500 rounds of 50 ms, about 25 seconds, because the fix is handled off the
		// main thread. Each round runs queued services and scans everything the server received
		// for a blob, whose payload is decoded as a Location.
		for (int i = 0; i < 500 && uploaded == null; i++) {
			Thread.sleep(50); // the fix is queued on the location thread, which then starts the upload
			driver.runServices();
			for (StfMessage message : driver.server.getData().getReceived()) {
				if (message.getType() == StfMessage.BLOB) {
					uploaded = Location.fromBytes(Blob.fromBytes(message.getMessage()).getData());
				}
			}
		}
		// Only the latitude is compared, with a tolerance for floating-point rounding.
		assertEquals(-33.9, uploaded.getLatitude(), 1e-9);
		StatusActivity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
		// Once a fix was taken, the status screen's GPS time no longer shows the unknown
		// placeholder.
		assertNotEquals(status.getString(R.string.unknown),
				((TextView) status.findViewById(R.id.TextStatusGpsTime)).getText().toString());

		plug(0);
		// Unplugging stops the tracking service.
		Intent stopped = shadowOf(driver.context).getNextStoppedService();
		assertEquals(ContinuousTrackingService.class.getName(), stopped.getComponent().getClassName());
		// The instance built by hand above is also ended by hand.
		tracking.onDestroy();
	}

	@Test
	public void workforcePhoneDoesNotTrack() throws Exception {
		// A workforce phone starts no tracking service, even on USB power.
		driver.enroll("wf");
		driver.runServices();
		plug(BatteryManager.BATTERY_PLUGGED_USB);
		assertNull(nextTrackingStart());
	}
}
