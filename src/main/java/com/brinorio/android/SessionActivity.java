/*
 * Builds the question-tree service with its node handlers, starts one session, then serves as that
 * session's screen host and listener. getInput stores the pending input type, intent, handler and
 * back flag in fields, and onActivityResult reads them back. Only one input can therefore be
 * pending at a time, and each result is matched to the latest getInput call. capture goes through
 * the same getInput path. sessionComplete and the error dialog share the complete flag and the
 * errorDialog field to decide which of them closes the activity.
 */
package com.brinorio.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brinorio.SafeRunnable;
import com.brinorio.android.ui.BarcodeUI;
import com.brinorio.android.ui.CheckNodeUI;
import com.brinorio.android.ui.DateNodeUI;
import com.brinorio.android.ui.DateTimeNodeUI;
import com.brinorio.android.ui.InfoNodeUI;
import com.brinorio.android.ui.InputNode;
import com.brinorio.android.ui.ListNodeUI;
import com.brinorio.android.ui.LocationUI;
import com.brinorio.android.ui.ManyObjectListNodeUI;
import com.brinorio.android.ui.ObjectListNodeUI;
import com.brinorio.android.ui.PictureGalleryUI;
import com.brinorio.android.ui.PictureUI;
import com.brinorio.android.ui.SignatureUI;
import com.brinorio.android.ui.StandardNodeUI;
import com.brinorio.android.ui.TableNodeUI;
import com.brinorio.android.ui.TextNodeUI;
import com.brinorio.data.UUID;
import com.brinorio.data.ValidationException;
import com.brinorio.messages.Node;
import com.brinorio.photo.PhotoInterface;
import com.brinorio.photo.PhotoListener;
import com.brinorio.qa.InputHandler;
import com.brinorio.qa.NodeHandler;
import com.brinorio.qa.QAService;
import com.brinorio.qa.QASession;
import com.brinorio.qa.SessionListener;
import com.brinorio.qa.TreeUI;
import com.brinorio.qa.UserInput;
import com.brinorio.qa.nodes.AggregateNode;
import com.brinorio.qa.nodes.BMINode;
import com.brinorio.qa.nodes.BranchNode;
import com.brinorio.qa.nodes.CopyAttributesNode;
import com.brinorio.qa.nodes.DeleteNode;
import com.brinorio.qa.nodes.InfoNode;
import com.brinorio.qa.nodes.OpAttributeNode;
import com.brinorio.qa.nodes.PrimitiveNode;
import com.brinorio.qa.nodes.SelectManyNode;
import com.brinorio.qa.nodes.SelectObjectNode;
import com.brinorio.qa.nodes.SelectRelatedNode;
import com.brinorio.qa.nodes.SetAttributeNode;
import com.brinorio.qa.nodes.SetRelatedNode;
import com.brinorio.qa.nodes.ShowAttributesNode;
import com.brinorio.qa.nodes.SimpleLocationNode;
import com.brinorio.qa.nodes.SimplePictureNode;
import com.brinorio.qa.nodes.TitleNode;
import com.brinorio.qa.nodes.UnloadNode;
import com.brinorio.qa.nodes.ViewPictureNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.commons.io.FileUtils;

/**
 * Runs a question-tree session: each node that asks the user opens its screen, whose
 * result goes back to the node.
 * <p>
 * Started with TREE_ID and either ENTRY_POINT_ID (the id of an entry node) or
 * ENTRY_POINT (an index), and optionally PREPOPULATE_REGISTRY (ids of objects to put
 * in the registry).
 */
public class SessionActivity extends Activity implements UserInput, TreeUI, SessionListener, PhotoInterface {

	/**
	 * Request code for every input screen; onActivityResult does not check it, so any result is
	 * taken as the answer to the pending input. SCREENS below is indexed by the type number given
	 * to getInput, so its order has to follow those type numbers.
	 */
	private static final int INPUT_REQUEST = 1;

	/** The screen of each input type */
	private static final InputNode[] SCREENS = { InfoNodeUI.INFO, TextNodeUI.TEXT, DateNodeUI.DATE,
			DateTimeNodeUI.DATETIME, ListNodeUI.ENUM, CheckNodeUI.ENUM_SET, ObjectListNodeUI.OBJECTS, BarcodeUI.BARCODE,
			TableNodeUI.TABLE, LocationUI.LOCATION, ManyObjectListNodeUI.MANY_OBJECTS, BarcodeUI.BARCODE,
			SignatureUI.SIGNATURE, PictureUI.PICTURE, PictureGalleryUI.PICTURE_GALLERY };

	private Application app;

	// the screen being shown
	private int inputType;
	/**
	 * Kept so that a rejected value can reopen the same screen with the same title, prompt and
	 * must-cancel flag.
	 */
	private Intent inputIntent;
	private InputHandler inputHandler;
	/**
	 * Decides between BACK and CANCEL when a screen returns without OK.
	 */
	private boolean allowBack;

	/**
	 * Last error dialog shown; while it is showing, sessionComplete leaves finishing to its
	 * dismiss listener.
	 */
	private AlertDialog errorDialog;
	/**
	 * Set by sessionComplete; tells the error dialog's dismiss listener to finish the activity.
	 */
	private boolean complete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = Application.getInstance(this);
		SafeRunnable.setUI(this);

		SQLiteStore store = app.getStore();
		// Tree definitions are read from the generic cache, while objects come from the SQLite
		// store, which the object-handling nodes below also receive.
		QAService qa = new QAService(new SQLiteTreeStorage(app.getGenericCache()), this, store,
				app.getLocation(), app.getStf(), app.getSettings());
		// TitleNode comes last: it claims the page-break type as well
		for (NodeHandler handler : new NodeHandler[] { new InfoNode(this), new PrimitiveNode(this),
				new SetAttributeNode(this, store), new ShowAttributesNode(store, this), new DeleteNode(),
				new SetRelatedNode(store), new BarcodeNode(store, this), new BranchNode(),
				new SelectObjectNode(store, this), new SelectRelatedNode(store), new UnloadNode(),
				new SimplePictureNode(this, app.getStf()), new ViewPictureNode(this),
				new AndroidSignatureNode(this, app.getStf()), new CopyAttributesNode(), new SimpleLocationNode(),
				new AggregateNode(), new OpAttributeNode(), new BMINode(), new SelectManyNode(store, this),
				new TitleNode() }) {
			qa.registerHandler(handler);
		}

		Intent intent = getIntent();
		UUID tree = UUID.from(intent.getStringExtra("TREE_ID"));
		UUID entryId = UUID.from(intent.getStringExtra("ENTRY_POINT_ID"));
		QASession session = null;
		// With no ENTRY_POINT_ID, the entry is chosen by index, and ENTRY_POINT defaults to 0 when
		// absent.
		if (entryId == null) {
			session = qa.newSession(tree, intent.getIntExtra("ENTRY_POINT", 0), this);
		} else {
			// The loop does not stop at a match, so if several entries have the id, the last
			// matching one starts the session.
			for (Node entry : qa.getEntryPoints(tree)) {
				if (entryId.equals(entry.getId())) {
					session = qa.newSession(tree, entry, this);
				}
			}
		}

		ArrayList<String> registers = intent.getStringArrayListExtra("PREPOPULATE_REGISTRY");
		if (registers != null) {
			for (String id : registers) {
				// Each id is looked up in the store and pushed in list order.
				session.getRegistry().pushRegister(store.get(UUID.from(id)));
			}
		}
		// The registry is published before start, because capture reaches the current change set
		// through app.getSession().
		app.setSession(session.getRegistry());
		session.start();
	}

	/**
	 * Opens the screen of the input type. The nodes pass the section title, the prompt,
	 * the screen's data and its initial value, and whether they can go back.
	 */
	@Override
	public void getInput(int type, String title, String prompt, Object data, Object initial, InputHandler handler,
			boolean allowBack, boolean allowNext) {
		inputType = type;
		inputHandler = handler;
		this.allowBack = allowBack;
		// The screen builds its intent from the node's data and initial value; title, prompt and
		// the must-cancel flag are added on top of it.
		inputIntent = SCREENS[type].getIntent(this, data, initial);
		inputIntent.putExtra(StandardNodeUI.EXTRA_TITLE, title);
		inputIntent.putExtra(StandardNodeUI.EXTRA_PROMPT, prompt);
		inputIntent.putExtra(StandardNodeUI.MUST_CANCEL, !allowBack);
		startActivityForResult(inputIntent, INPUT_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean hasValue = data != null && data.getExtras() != null;
		// When no extras come back, a multi-object list gets an empty Vector instead of null, so
		// its handler still receives a selection list; other types get null.
		Object value = hasValue ? SCREENS[inputType].getValue(this, data)
				: inputType == TYPE_MULTI_OBJECT_LIST ? new Vector<UUID>() : null;
		// Example: the user leaves a screen without OK; if the node allowed back, the handler gets
		// BACK, otherwise CANCEL.
		int code = resultCode == RESULT_OK ? InputHandler.OK : allowBack ? InputHandler.BACK : InputHandler.CANCEL;
		try {
			// The handler may call getInput for the next node, replacing the pending fields before
			// this call returns.
			inputHandler.input(code, value);
		} catch (ValidationException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			// show the screen again with the rejected value
			Intent again = new Intent(inputIntent);
			if (hasValue) {
				again.putExtras(data.getExtras());
			}
			startActivityForResult(again, INPUT_REQUEST);
		}
	}

	@Override
	public void capture(String title, final PhotoListener listener) {
		// The title doubles as the prompt. Back is allowed, so leaving the screen arrives as BACK
		// and still ends in requestCanceled.
		getInput(TYPE_TAKE_PICTURE, title, title, null, null, new InputHandler() {
			public void input(int button, Object value) {
				if (button != InputHandler.OK) {
					listener.requestCanceled();
					return;
				}
				try {
					// The picture screen returns a File, whose whole content is read as the
					// picture bytes.
					byte[] jpeg = value == null ? null : FileUtils.readFileToByteArray((File) value);
					if (jpeg != null) {
						// Stored under the current change set's id before the listener gets the
						// bytes; AndroidPictureCache names each file by the current time.
						new AndroidPictureCache(SessionActivity.this).put(app.getSession().currentChangeSet().getUUID(), jpeg);
					}
					listener.photoCaptured(jpeg);
				} catch (IOException e) {
					// A failure to read the file or to write the cached copy is reported through
					// requestError instead of photoCaptured.
					listener.requestError(e.getMessage());
				}
			}
		}, true, true);
	}

	@Override
	public void displayError(final String title, final Throwable t) {
		// Posted to the UI thread, so callers need not be on it.
		runOnUiThread(new Runnable() {
			public void run() {
				// Kept in a field so sessionComplete can tell whether an error is still on screen.
				errorDialog = new AlertDialog.Builder(SessionActivity.this).setTitle(title)
						.setMessage(t.getMessage() == null ? t.toString() : t.getMessage())
						.setPositiveButton(R.string.ok, null).create();
				errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						// If the session ended while this dialog was showing, dismissing it
						// finishes the activity.
						if (complete) {
							finish();
						}
					}
				});
				errorDialog.show();
			}
		});
	}

	@Override
	public void confirm(final String title, final String message, final Runnable positive, final Runnable negative) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Not cancelable, so the dialog closes only through yes or no, and one of the two
				// runnables runs.
				new AlertDialog.Builder(SessionActivity.this).setTitle(title).setMessage(message).setCancelable(false)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								positive.run();
							}
						}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								negative.run();
							}
						}).show();
			}
		});
	}

	@Override
	public void sessionComplete(boolean cancelled, String message) {
		app.closeSession();
		if (!cancelled && message != null) {
			// The message is shown only for a session that was not cancelled.
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		// The store-and-forward queue is asked to process its messages once the session is closed.
		app.getStf().processQueue();
		// Set before the check below, so a dialog still on screen finishes the activity when it is
		// dismissed.
		complete = true;
		// an error being shown closes the session when it is dismissed
		if (errorDialog == null || !errorDialog.isShowing()) {
			finish();
		}
	}
}
