/*
 * Runs a report session under Robolectric after enrolling, launching from the enrol screen and
 * opening the first entry point. Each test answers the session's screens in order through the
 * driver and then checks what the test server received. One test goes all the way through,
 * covering a rejected number, going back a screen and the final upload of one CRUD and one answer
 * set. The other leaves from the last screen through two confirmations and expects nothing to be
 * uploaded.
 */
package com.brinorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brinorio.android.ui.CheckNodeUI;
import com.brinorio.android.ui.DateNodeUI;
import com.brinorio.android.ui.DateTimeNodeUI;
import com.brinorio.android.ui.InfoNodeUI;
import com.brinorio.android.ui.ListNodeUI;
import com.brinorio.android.ui.TextNodeUI;
import com.brinorio.data.UUID;
import com.brinorio.messages.AnswerSet;
import com.brinorio.messages.CRUD;
import com.brinorio.messages.Item;
import com.brinorio.messages.StfMessage;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	private AppDriver driver;
	/**
	 * The session activity every helper and test drives; setUp opens it before each test.
	 */
	private Activity session;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		Activity enroll = driver.enroll("wf");
		// The launch button on the enrol screen leads to the workforce home screen.
		enroll.findViewById(R.id.ButtonLaunchEmbark).performClick();
		WorkforceActivity home = driver.next(enroll, WorkforceActivity.class);
		((ViewGroup) home.findViewById(R.id.entryPoints)).getChildAt(0).performClick();
		session = driver.next(home, SessionActivity.class);
	}

	@After
	public void tearDown() {
		driver.server.stop();
	}

	/**
	 * Fills the current text screen without advancing, so the caller decides when to press Next.
	 */
	private TextNodeUI type(String text) {
		TextNodeUI screen = driver.screen(session, TextNodeUI.class);
		((EditText) screen.findViewById(R.id.NodeEditText)).setText(text);
		return screen;
	}

	private String typed(TextNodeUI screen) {
		return ((EditText) screen.findViewById(R.id.NodeEditText)).getText().toString();
	}

	/** Answers the report's questions from its cost to its end */
	private void answerFromCost() {
		driver.next(session, type("42.5"));
		driver.next(session, driver.screen(session, DateNodeUI.class));
		driver.next(session, driver.screen(session, DateTimeNodeUI.class));
		ListNodeUI hurt = driver.screen(session, ListNodeUI.class);
		((RadioGroup) hurt.findViewById(R.id.NodeList)).check(1);
		driver.next(session, hurt);
		CheckNodeUI injuries = driver.screen(session, CheckNodeUI.class);
		((CheckBox) ((ViewGroup) injuries.findViewById(R.id.NodeCheck)).getChildAt(2)).setChecked(true);
		driver.next(session, injuries);
	}

	@Test
	public void reportSessionUploadsItsObjectAndAnswers() throws Exception {
		driver.next(session, driver.screen(session, InfoNodeUI.class));
		driver.next(session, type("Site visit"));

		// 150 is over the limit, so the toast names the maximum of 100.
		driver.next(session, type("150"));
		assertEquals("Number must be a maximum of 100", ShadowToast.getTextOfLatestToast());
		// The same kind of screen is still in front and still holds the rejected text, which is
		// then replaced by a valid value.
		TextNodeUI again = driver.screen(session, TextNodeUI.class);
		assertEquals("150", typed(again));
		((EditText) again.findViewById(R.id.NodeEditText)).setText("12");
		driver.next(session, again);

		// back goes to the previous screen with its value kept
		TextNodeUI cost = driver.screen(session, TextNodeUI.class);
		// Previous on the cost screen finishes it and brings back the count screen with its
		// answer.
		cost.findViewById(R.id.buttonPrevious).performClick();
		driver.done(session, cost);
		TextNodeUI count = driver.screen(session, TextNodeUI.class);
		assertEquals("12", typed(count));
		driver.next(session, count);

		answerFromCost();
		driver.next(session, driver.screen(session, InfoNodeUI.class));

		// The final info screen ends the session and shows the saved toast.
		assertTrue(session.isFinishing());
		assertEquals("Report saved", ShadowToast.getTextOfLatestToast());
		driver.runServices();

		List<StfMessage> received = driver.server.getData().getReceived();
		// Exactly two messages must arrive, the CRUD first and the answer set second.
		assertEquals(2, received.size());
		assertEquals(StfMessage.CRUD, received.get(0).getType());
		Item report = CRUD.fromBytes(received.get(0).getMessage()).getCreate(0);
		Item applied = driver.server.getData().getItem(UUID.from(report.getId()));
		assertEquals("report", applied.getType());
		// The applied item must hold six attributes.
		assertEquals(6, applied.getAttributeCount());
		assertEquals(StfMessage.ANSWER_SET, received.get(1).getType());
		AnswerSet answers = AnswerSet.fromBytes(received.get(1).getMessage());
		assertFalse(answers.getCanceled());
		// The answer set must not be marked cancelled and must hold at least nine answers.
		assertTrue(answers.getAnswerCount() >= 9);
	}

	@Test
	public void cancellingAfterThePointOfNoReturnAsksAndUploadsNothing() throws Exception {
		driver.next(session, driver.screen(session, InfoNodeUI.class));
		driver.next(session, type("Site visit"));
		driver.next(session, type("12"));
		answerFromCost();
		Activity last = driver.screen(session, InfoNodeUI.class);
		// Previous on the last screen opens a dialog; accepting it and finishing that screen
		// brings up the cancel confirmation on the session.
		last.findViewById(R.id.buttonPrevious).performClick();
		AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		driver.done(session, last);

		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message is matched only by its start.
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("Are you sure you want to cancel?"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertTrue(session.isFinishing());

		driver.runServices();
		// After cancelling, running the services delivers nothing to the server.
		assertTrue(driver.server.getData().getReceived().isEmpty());
	}
}
