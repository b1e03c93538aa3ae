package com.brinorio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app under the host and shows its screens (see README, "Start"). It is not
 * one of the tests: run it with -Dtest=StartApp.
 * <p>
 * -Dscan=TEXT plays the barcode scanner app: a scan the app asks for gets this text.
 * -Dclicks=ID,ID,... clicks these views or menu items in turn, on the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private final AppDriver driver = new AppDriver(null);
	private Activity screen;

	@Test
	public void start() throws Exception {
		// setup() takes the launcher through create, start and resume, so anything it starts on
		// resume is already queued when follow() looks.
		screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		follow();
		show("started");
		String clicks = System.getProperty("clicks", "");
		// Splitting an empty string still gives one empty name, and "a,,b" gives an empty one in
		// the middle; both are skipped below.
		for (String name : clicks.split(",")) {
			if (!name.isEmpty()) {
				// An unknown name throws NoSuchFieldException and ends the run.
				click(R.id.class.getField(name).getInt(null));
				show("after " + name);
			}
		}
	}

	private void click(int id) throws Exception {
		View view = screen.findViewById(id);
		if (view != null) {
			view.performClick();
		} else {
			// No view with this id is on the screen, so the id is taken as a menu item.
			shadowOf(screen).clickMenuItem(id);
		}
		AppDriver.idle();
		follow();
	}

	/** Goes to the screen the app opened, playing the scanner and running the services */
	private void follow() throws Exception {
		String scan = System.getProperty("scan");
		// Only peeks, so the request stays queued for the check below.
		ShadowActivity.IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
		if (scan != null && request != null && "com.google.zxing.client.android.SCAN".equals(request.intent.getAction())) {
			driver.scan(screen, scan);
		}
		driver.runServices();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Intents without a component, or for other packages such as the scanner, are not opened.
		if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(screen.getPackageName())) {
			// The intent is passed on so the new screen gets its extras; the recursion follows
			// screens that start another at once.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			follow();
		}
		driver.runServices();
		AppDriver.idle();
	}

	private void show(String when) {
		System.out.println("== " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\" (" + when + ")");
		show(screen.getWindow().getDecorView(), "  ");
	}

	private void show(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Ids whose top byte is 0x7f belong to the app's own resources and have an entry name;
		// framework ids are skipped, and their children are still walked.
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + screen.getResources().getResourceEntryName(view.getId()) + " " + view.getClass().getSimpleName() + text);
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
