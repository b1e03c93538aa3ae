package com.brinorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.brinorio.server.FieldServer;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app under Robolectric against an in-process server stand-in, playing the
 * parts of the host: it runs the services the app starts, and plays the barcode
 * scanner app.
 */
public class AppDriver {

	public final FieldServer server;
	public final android.app.Application context;

	/** With a server stand-in of its own */
	public AppDriver() throws Exception {
		this(new FieldServer(0));
	}

	public AppDriver(FieldServer server) {
		// the app keeps its singletons in statics, which outlive a test
		ReflectionHelpers.setStaticField(Application.class, "instance", null);
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		// The job list cache is static too, and is cleared for the same reason.
		ReflectionHelpers.setStaticField(JobListActivity.class, "jobListCache", null);
		this.server = server;
		context = RuntimeEnvironment.getApplication();
		// the barcode scanner app is installed
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "CaptureActivity";
		// The intent has to match the scan intent the app sends, so that the app finds the scanner
		// installed.
		Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(scan, scanner);
	}

	public Application app() {
		return Application.getInstance(context);
	}

	public static void idle() {
		// Runs the tasks posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that the given one started last */
	public <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent off the started queue, so each call sees the next activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started by " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Plays the scanner app: answers the scan the activity asked for */
	public void scan(Activity activity, String contents) {
		// Takes the pending request; this fails unless it is a SCAN.
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		// SCAN_RESULT is the extra the scanner app returns its text in.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
		idle();
	}

	/**
	 * Set by screen() and used by done(), so done() must follow the screen() call for that screen.
	 */
	private ShadowActivity.IntentForResult request;

	/** Builds the screen that the activity opened for a result */
	public <T extends Activity> T screen(Activity from, Class<T> type) {
		request = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no screen opened by " + from, request);
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, request.intent).setup().get();
	}

	/** Hands the result of the screen, which has finished, back to the activity that opened it */
	public void done(Activity from, Activity screen) {
		assertTrue("screen still open", screen.isFinishing());
		shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	/** Presses the screen's next button and hands the result back */
	public void next(Activity from, Activity screen) {
		screen.findViewById(R.id.buttonNext).performClick();
		done(from, screen);
	}

	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

	/** Runs the services the app started, as Android would, until they are done */
	public void runServices() throws Exception {
		// Capped at 50 rounds so services that keep starting services cannot loop forever; the
		// round doubles as the start id.
		for (int round = 0; round < 50; round++) {
			Intent intent = shadowOf(context).getNextStartedService();
			if (intent == null) {
				return;
			}
			String name = intent.getComponent().getClassName();
			if (name.equals(EnrollService.class.getName())) {
				// Each enrolment intent gets a fresh service and is handled synchronously.
				Robolectric.buildIntentService(EnrollService.class, intent).create().handleIntent();
			} else if (name.equals(BackgroundService.class.getName())) {
				// The background service is kept across intents, as a started service lives on.
				ServiceController<? extends Service> service = services.get(name);
				if (service == null) {
					service = Robolectric.buildService(BackgroundService.class, intent).create();
					services.put(name, service);
				}
				service.withIntent(intent).startCommand(0, round);
				// The service works on its own looper, which is idled so the command's queued work
				// runs.
				Looper looper = ReflectionHelpers.getField(service.get(), "mServiceLooper");
				shadowOf(looper).idle();
			}
			// Service starts of any other class are taken off the queue and ignored.
			idle();
		}
	}

	/** Enrols the phone through the app's own screens, with the QR text of the app type */
	public Activity enroll(String app) throws Exception {
		return enroll(scanEnrollment(server.getEnrollmentText(app)));
	}

	/** Starts the app and scans the QR text on the enrolment screen */
	public PreEnrollmentActivity scanEnrollment(String text) {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		PreEnrollmentActivity pre = next(launcher, PreEnrollmentActivity.class);
		// Pressing the scan button sends the scan intent that scan() answers.
		pre.findViewById(R.id.ButtonScanEnrollment).performClick();
		scan(pre, text);
		return pre;
	}

	/** Lets the enrolment started by the screen run */
	public Activity enroll(PreEnrollmentActivity pre) throws Exception {
		EnrollActivity enroll = next(pre, EnrollActivity.class);
		// The enrolment runs in services, so these are run before the result is read.
		runServices();
		return enroll;
	}
}
