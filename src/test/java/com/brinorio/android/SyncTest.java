/*
 * Enrols with "fs" before each test and checks how the app syncs with the driver's test server.
 * The tests cover the data brought in at enrolment and shown on the status screen, an object
 * created locally and its upload, a deletion on the server, sync errors, the background service,
 * and clearing the cache. sync() asks for a manual sync and then runs the services, so every test
 * sees the outcome right away. Each status check builds a new StatusActivity, so the screen shows
 * the state at that moment.
 */
package com.brinorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brinorio.data.UUID;
import com.brinorio.messages.Item;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.ChangeSet;
import com.brinorio.objects.Transaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	private AppDriver driver;
	/**
	 * Read from the driver after enrolment, so it holds the enrolled app's store, schema and
	 * services.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		driver.enroll("fs");
		app = driver.app();
	}

	@After
	public void tearDown() {
		driver.server.stop();
	}

	private void sync() throws Exception {
		// manualSync only asks for a sync; runServices is what carries it out.
		app.manualSync();
		driver.runServices();
	}

	private static String text(StatusActivity status, int id) {
		return ((TextView) status.findViewById(id)).getText().toString();
	}

	/**
	 * A new status screen each call, so the texts reflect the latest sync.
	 */
	private StatusActivity status() {
		return Robolectric.buildActivity(StatusActivity.class).setup().get();
	}

	@Test
	public void syncBringsTheServersDataAndShowsIt() throws Exception {
		assertNotNull(app.getSchema().getObjectMeta("job"));
		// Six jobs arrive with enrolment, and the job trees give six trees with a single root.
		assertEquals(6, app.getStore().getAll("job", false).size());
		assertNotNull(app.getFieldServiceConfiguration().getJobTreeId());
		SQLiteTreeStorage trees = new SQLiteTreeStorage(app.getGenericCache());
		trees.reloadTrees();
		assertEquals(6, trees.allTrees().size());
		assertNotNull(trees.getOnlyRoot());

		StatusActivity status = status();
		// A sync time is shown rather than the unknown text, and the error field is empty.
		assertNotEquals(status.getString(R.string.unknown), text(status, R.id.TextStatusSyncTime));
		assertEquals("", text(status, R.id.TextStatusError));
		assertEquals(driver.server.getBaseUrl(), text(status, R.id.TextStatusServer));
	}

	@Test
	public void recordedObjectIsUploadedAndKeptAfterTheNextSync() throws Exception {
		SQLiteStore store = app.getStore();
		AttributeMap client = store.getAll("client", true).get(0);
		// Creates a job with one attribute and a link to the first client, then pop(true) is
		// called; runServices below is what sends it to the server.
		Transaction transaction = new Transaction(app.getStf(), store);
		ChangeSet job = transaction.createObject("job");
		job.set("instructions", "Bring a ladder");
		job.setRelatedObject("client_job", client.getUUID());
		transaction.pop(true);
		UUID id = job.getUUID();
		driver.runServices();

		Item uploaded = driver.server.getData().getItem(id);
		// Attribute 0 is the only attribute that was set, instructions.
		assertEquals("Bring a ladder", uploaded.getAttribute(0).getValue().getText());
		assertEquals("client_job", uploaded.getRelationship(0).getName());

		sync();
		// After the sync the object is no longer pending, and the stored copy still holds its
		// attribute and client link.
		assertFalse(store.isPending(id));
		AttributeMap kept = store.get(id);
		assertEquals("Bring a ladder", kept.getString("instructions"));
		assertEquals(client.getUUID(), kept.getLeftId("client_job"));
	}

	@Test
	public void objectDeletedOnTheServerIsRemovedByTheNextSync() throws Exception {
		UUID job = app.getStore().getAll("job", false).get(0).getUUID();
		// The job is deleted only on the server; the next sync must remove it locally, leaving 5
		// of 6.
		driver.server.getData().delete(job);
		sync();
		assertNull(app.getStore().get(job));
		assertEquals(5, app.getStore().getAll("job", false).size());
	}

	@Test
	public void syncErrorsAreShownOnTheStatusScreen() throws Exception {
		// Moves the server clock two days ahead (2 * 24 * 3600 * 1000 = 172,800,000 ms), which
		// gives the phone date error.
		driver.server.setClockOffset(2 * 24 * 3600 * 1000L);
		sync();
		assertEquals("Phone date is incorrect, please set the date.", text(status(), R.id.TextStatusError));

		// With the server stopped, the next sync reports the network error instead.
		driver.server.stop();
		sync();
		StatusActivity status = status();
		assertEquals(status.getString(R.string.error_network), text(status, R.id.TextStatusError));
	}

	@Test
	public void backgroundServiceRunsEveryTaskOfOneStartBeforeItStops() throws Exception {
		// Two tasks are scheduled; the scheduler's start request for the service is then taken
		// from the shadow context.
		app.getScheduler().schedule(app.getCache());
		app.getScheduler().schedule(app.getStf());
		Intent start = shadowOf(driver.context).getNextStartedService();
		ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class, start).create();
		BackgroundService service = controller.get();
		ShadowLooper looper = shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper"));
		// Pausing the service looper lets each scheduled task run one at a time.
		looper.pause();
		controller.startCommand(0, 1);
		looper.runOneTask();
		// After only the first task the service has not stopped itself; after the second it stops
		// with start id 1, the id passed to startCommand.
		assertFalse(shadowOf(service).isStoppedBySelf());
		looper.runOneTask();
		assertEquals(1, shadowOf(service).getStopSelfId());
	}

	@Test
	public void clearCacheEmptiesTheStoresAndTheNextSyncRefillsThem() throws Exception {
		// The remote's I/O thread is taken before clearing, so the test can wait for it to end
		// afterwards.
		Thread http = ReflectionHelpers.getField(app.getRemote(), "ioThread");
		StatusActivity status = status();
		status.findViewById(R.id.ButtonClearCache).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// After confirming, the job objects and their metadata are gone from the store.
		assertEquals(0, app.getStore().getAll("job", false).size());
		assertNull(app.getStore().getObjectMeta("job"));
		// Waits up to 10 s for the I/O thread; it must have ended.
		http.join(10000);
		assertFalse(http.isAlive());

		driver.runServices();
		// The next run of the services refills the six jobs and their metadata.
		assertEquals(6, app.getStore().getAll("job", false).size());
		assertNotNull(app.getStore().getObjectMeta("job"));
	}
}
