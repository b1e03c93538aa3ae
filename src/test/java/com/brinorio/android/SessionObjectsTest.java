/*
 * Drives the app's screens under Robolectric against the driver's test server and checks what
 * reaches that server. The long test enrols, opens the second entry point and walks an inspection
 * session through several screens. Those screens pick a client and an asset, scan two tags, take a
 * signature and a picture, and wait for a location fix. It then runs the services and matches the
 * CRUD, signature and picture messages to the one created object. The shorter tests check single
 * value screens: the extras their intents carry, a date edit that survives pause and resume, and a
 * location screen that waits for a fix.
 */
package com.brinorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinorio.android.ui.BarcodeUI;
import com.brinorio.android.ui.CheckNodeUI;
import com.brinorio.android.ui.DateNodeUI;
import com.brinorio.android.ui.DateTimeNodeUI;
import com.brinorio.android.ui.InfoNodeUI;
import com.brinorio.android.ui.ListNodeUI;
import com.brinorio.android.ui.LocationUI;
import com.brinorio.android.ui.ManyObjectListNodeUI;
import com.brinorio.android.ui.ObjectListNodeUI;
import com.brinorio.android.ui.PictureGalleryUI;
import com.brinorio.android.ui.PictureUI;
import com.brinorio.android.ui.SignatureUI;
import com.brinorio.android.ui.SignatureView;
import com.brinorio.data.UUID;
import com.brinorio.messages.Attribute;
import com.brinorio.messages.CRUD;
import com.brinorio.messages.Item;
import com.brinorio.messages.Picture;
import com.brinorio.messages.Signature;
import com.brinorio.messages.StfMessage;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SessionObjectsTest {

	/**
	 * A fresh driver per test; tearDown stops its server, so no test sees another's server state.
	 */
	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		// Both location permissions are granted before any screen starts, so screens that listen
		// for location are not refused.
		shadowOf(driver.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@After
	public void tearDown() {
		driver.server.stop();
	}

	/** Plays the location provider */
	private void fix(double latitude) {
		// Builds a GPS fix at the given latitude with a fixed longitude and 8 m accuracy, stamped
		// with the current time.
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(18.4);
		fix.setAccuracy(8);
		fix.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) driver.context.getSystemService(Context.LOCATION_SERVICE);
		// The shadow LocationManager hands the fix to the listeners registered on it at this
		// moment.
		shadowOf(locations).simulateLocation(fix);
	}

	/**
	 * Opens the scanner from the barcode screen, answers the scan request with the tag and moves
	 * to the next screen.
	 */
	private BarcodeUI scanTag(Activity session, String tag) {
		BarcodeUI barcode = driver.screen(session, BarcodeUI.class);
		barcode.findViewById(R.id.ButtonScan).performClick();
		driver.scan(barcode, tag);
		// Checks that the scan result reached the edit field before moving on, so a lost result
		// fails here rather than at the upload checks.
		assertEquals(tag, ((TextView) barcode.findViewById(R.id.NodeEditBarcode)).getText().toString());
		driver.next(session, barcode);
		return barcode;
	}

	/** Plays the camera: the preview starts, it focuses and takes the picture */
	private void takePicture(PictureUI picture) throws Exception {
		picture.findViewById(R.id.ButtonPicture).performClick();
		CameraActivity camera = driver.screen(picture, CameraActivity.class);
		// The activity's camera is read from its private "camera" field, because the shadow calls
		// below need that exact instance.
		Camera device = ReflectionHelpers.getField(camera, "camera");
		// Gives the shadow camera a 640x480 preview size, so the preview setup has a supported
		// size to choose.
		shadowOf(device.getParameters()).addSupportedPreviewSize(640, 480);
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.CameraPreview);
		SurfaceHolder holder = preview.getHolder();
		// The fake surface holder does not fire its callbacks by itself, so each registered
		// callback is called by hand to create and size the surface.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 640, 480);
		}
		camera.findViewById(R.id.ButtonCapture).performClick();
		// The focus callback is played only if the capture asked for autofocus; otherwise the
		// capture goes on without it.
		if (shadowOf(device).hasRequestedAutoFocus()) {
			shadowOf(device).invokeAutoFocusCallback(true, device);
		}
		// Polls up to 500 times at 20 ms (about 10 s), running the main looper each time, until
		// the camera screen finishes.
		for (int i = 0; i < 500 && !camera.isFinishing(); i++) {
			Thread.sleep(20);
			AppDriver.idle();
		}
		// Hands the camera screen's result back to the picture screen.
		driver.done(picture, camera);
	}

	@Test
	public void inspectionSessionRecordsObjectsBarcodeSignaturePictureAndLocation() throws Exception {
		driver.enroll("wf");
		WorkforceActivity home = Robolectric.buildActivity(WorkforceActivity.class).setup().get();
		((ViewGroup) home.findViewById(R.id.entryPoints)).getChildAt(1).performClick();
		Activity session = driver.next(home, SessionActivity.class);

		ObjectListNodeUI clients = driver.screen(session, ObjectListNodeUI.class);
		clients.findViewById(R.id.buttonNext).performClick();
		// Next with nothing chosen shows the select_object toast and keeps the list screen open.
		assertEquals(clients.getString(R.string.select_object), ShadowToast.getTextOfLatestToast());
		assertFalse(clients.isFinishing());
		((RadioGroup) clients.findViewById(R.id.NodeList)).check(0);
		driver.next(session, clients);

		ManyObjectListNodeUI assets = driver.screen(session, ManyObjectListNodeUI.class);
		((CheckBox) ((ViewGroup) assets.findViewById(R.id.NodeCheck)).getChildAt(1)).setChecked(true);
		driver.next(session, assets);

		// Two tags are scanned with an info screen between them; the uploaded "barcode" attribute
		// is expected to hold the second one.
		scanTag(session, "A-1001");
		driver.next(session, driver.screen(session, InfoNodeUI.class));
		scanTag(session, "T-9001");

		SignatureUI sign = driver.screen(session, SignatureUI.class);
		SignatureView pad = (SignatureView) sign.findViewById(R.id.NodeSignature);
		// One down, move, up stroke on the pad; the signature data is later checked for a
		// polyline.
		pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
		driver.next(session, sign);

		PictureUI picture = driver.screen(session, PictureUI.class);
		takePicture(picture);
		// a retake left without a picture keeps the one taken
		picture.findViewById(R.id.button_retake_picture).performClick();
		CameraActivity retake = driver.screen(picture, CameraActivity.class);
		retake.onBackPressed();
		driver.done(picture, retake);
		driver.next(session, picture);

		PictureGalleryUI gallery = driver.screen(session, PictureGalleryUI.class);
		// The retake backed out above leaves exactly one picture in the gallery.
		assertEquals(1, ((Gallery) gallery.findViewById(R.id.gallery)).getAdapter().getCount());
		fix(-33.95);
		// Waits up to about 10 s for the transaction's location to hold a best fix, so the session
		// does not end without the latitude checked below.
		for (int i = 0; i < 500 && driver.app().getSession().getTransaction().getLocation().getBestLocation() == null; i++) {
			Thread.sleep(20);
		}
		driver.next(session, gallery);

		// Leaving the gallery, the last screen, finishes the session.
		assertTrue(session.isFinishing());
		driver.runServices();

		// Messages are keyed by type, so if a type arrives more than once only the last is kept.
		Map<Integer, StfMessage> received = new HashMap<Integer, StfMessage>();
		for (StfMessage message : driver.server.getData().getReceived()) {
			received.put(message.getType(), message);
		}
		// The inspection's id comes from the first create in the CRUD message and is used to fetch
		// the item the server applied.
		UUID id = UUID.from(CRUD.fromBytes(received.get(StfMessage.CRUD).getMessage()).getCreate(0).getId());
		Item inspection = driver.server.getData().getItem(id);
		Map<String, Object> attributes = new HashMap<String, Object>();
		for (int i = 0; i < inspection.getAttributeCount(); i++) {
			Attribute attribute = inspection.getAttribute(i);
			// Values of type 1 are read with getText and the rest with getDecimal, so latitude
			// comes back as a Float for the 1e-4 comparison.
			attributes.put(attribute.getKey(), attribute.getValue().getType() == 1 ? attribute.getValue().getText() : attribute.getValue().getDecimal());
		}
		assertEquals("T-9001", attributes.get("barcode"));
		assertEquals(-33.95f, (Float) attributes.get("latitude"), 1e-4);
		assertEquals(2, inspection.getRelationshipCount());
		// Relationship order is checked as well: the client link comes first, then the asset link.
		assertEquals("client_inspection", inspection.getRelationship(0).getName());
		assertEquals("asset_inspection", inspection.getRelationship(1).getName());

		// The signature and the picture must both point to the same object id as the inspection
		// item.
		Signature signature = Signature.fromBytes(received.get(StfMessage.SIGNATURE).getMessage());
		assertTrue(new String(signature.getData(), "UTF-8").contains("<polyline"));
		assertTrue(id.equals(signature.getObjectId()));
		Picture photo = Picture.fromBytes(received.get(StfMessage.PICTURE).getMessage());
		assertTrue(id.equals(photo.getObjectId()));
		assertEquals("image/jpeg", photo.getType());
	}

	@Test
	public void valueScreensTakeTheirDocumentedData() {
		Date day = new Date();
		// Each value screen's getIntent puts its value in its own extra: dates as epoch
		// milliseconds, options as a string list.
		assertEquals(day.getTime(), DateNodeUI.DATE.getIntent(driver.context, day, null).getLongExtra(DateNodeUI.EXTRA_DATE, 0));
		assertEquals(day.getTime(),
				DateTimeNodeUI.DATETIME.getIntent(driver.context, day, null).getLongExtra(DateTimeNodeUI.EXTRA_DATE, 0));
		List<String> options = Arrays.asList("Yes", "No");
		assertEquals(options, ListNodeUI.ENUM.getIntent(driver.context, options, null).getStringArrayListExtra(ListNodeUI.EXTRA_OPTIONS));
		assertEquals(options, CheckNodeUI.ENUM_SET.getIntent(driver.context, options, new Vector<Integer>())
				.getStringArrayListExtra(CheckNodeUI.EXTRA_OPTIONS));
	}

	@Test
	public void dateTimeScreenKeepsTheEditWhenItResumes() {
		Intent intent = DateTimeNodeUI.DATETIME.getIntent(driver.context, null, new Date());
		ActivityController<DateTimeNodeUI> screen = Robolectric.buildActivity(DateTimeNodeUI.class, intent).setup();
		((DatePicker) screen.get().findViewById(R.id.NodeDate)).updateDate(2030, 0, 2);
		// After pause and resume the picker must still show the edited year rather than the
		// intent's date.
		screen.pause().resume();
		assertEquals(2030, ((DatePicker) screen.get().findViewById(R.id.NodeDate)).getYear());
	}

	@Test
	public void locationScreenReturnsTheProvidersFix() throws Exception {
		Intent intent = LocationUI.LOCATION.getIntent(driver.context, null, null);
		LocationUI screen = Robolectric.buildActivity(LocationUI.class, intent).setup().get();
		screen.findViewById(R.id.buttonNext).performClick();
		// Next with no fix yet shows the validation_location toast and keeps the screen open.
		assertEquals(screen.getString(R.string.validation_location), ShadowToast.getTextOfLatestToast());

		fix(-33.91);
		// Runs the main looper so the simulated fix reaches the screen before Next is pressed
		// again.
		AppDriver.idle();
		screen.findViewById(R.id.buttonNext).performClick();
		assertTrue(screen.isFinishing());
		// getValue reads the chosen location back from the result intent the finished screen set.
		com.brinorio.location.Location location = (com.brinorio.location.Location) LocationUI.LOCATION.getValue(screen,
				shadowOf(screen).getResultIntent());
		assertNotNull(location);
		assertEquals(-33.91, location.getLatitude(), 1e-9);
	}
}
