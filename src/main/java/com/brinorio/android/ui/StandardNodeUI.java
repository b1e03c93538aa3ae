/*
 * Base activity for a single input step. onCreate reads the prompt, title and must-cancel flag
 * from the launching intent, sets a layout and wires its previous and next buttons to back() and
 * next(). Both paths call the subclass's save hook through doComplete. next() finishes with
 * RESULT_OK only when save succeeds, while back() finishes with RESULT_CANCELED and attaches
 * whatever save produced, first asking for confirmation in a dialog when the must-cancel flag is
 * set. Subclasses place their own content inside the NodeContent frame with setNodeView.
 */
package com.brinorio.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorio.android.Application;
import com.brinorio.android.R;
import com.brinorio.data.ValidationException;

/**
 * Base class for user interfaces for nodes. Creates a consistent look-and-feel
 * with the same standard buttons.
 */
public abstract class StandardNodeUI<T> extends FragmentActivity {

	/**
	 * Intent extra keys; onCreate reads the prompt, title and must-cancel flag under these names.
	 */
	public static final String EXTRA_PROMPT = "com.brinorio.PROMPT";
	public static final String EXTRA_TITLE = "com.brinorio.TITLE";
	public static final String NODE_RESULT = "com.brinorio.NODE_RESULT";
	public static final String MUST_CANCEL = "com.brinorio.MUST_CANCEL";
	public static final String SKIP_BACK = "com.brinorio.SKIP_BACK";
	private static final int DIALOG_CONFIRM_CANCEL = 1;

	private String prompt;
	private boolean mustCancel;
	private Toast toast;

	protected Application app;

	protected Activity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, R.layout.node);
	}

	/**
	 * Lets subclasses pick the outer layout; the one-argument onCreate uses R.layout.node. The
	 * prompt text and next button are optional in the layout, and each is only set up when found.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutId) {
		super.onCreate(savedInstanceState);
		app = Application.getInstance(this);

		Intent intent = getIntent();
		setPrompt(intent.getStringExtra(EXTRA_PROMPT));
		setTitle(intent.getStringExtra(EXTRA_TITLE));
		mustCancel = intent.getBooleanExtra(MUST_CANCEL, false);

		setContentView(layoutId);

		// The standard content has a static prompt.
		TextView promptText = (TextView) findViewById(R.id.nodePromptText);
		if (promptText != null) {
			promptText.setText(prompt);
		}

		// Allow the standard buttons (next, back) to route back to the
		// activity.
		Button back = (Button) findViewById(R.id.buttonPrevious);
		Button next = (Button) findViewById(R.id.buttonNext);

		// With the must-cancel flag the previous button is relabelled as cancel, since back() will
		// then ask before leaving the step.
		if (mustCancel) {
			back.setText(R.string.cancel);
		}

		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					back();
				}
			});
		}

		if (next != null) {
			next.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					next();
				}
			});
		}
	}

	/**
	 * Displays a short toast message.
	 * 
	 * @param message
	 *            string to display
	 */
	public void toast(final String message) {
		// Posted to the UI thread so it can be called from any thread, and one Toast instance is
		// created lazily and reused across calls.
		runOnUiThread(new Runnable() {
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(StandardNodeUI.this, "",
							Toast.LENGTH_SHORT);
				}
				toast.setText(message);
				toast.show();
			}
		});
	}

	/**
	 * Replaces whatever the NodeContent frame holds with the inflated layout, so it must run after
	 * onCreate has set a content view containing that frame.
	 */
	protected void setNodeView(int layoutId) {
		View view = getLayoutInflater().inflate(layoutId, null);

		FrameLayout frame = (FrameLayout) findViewById(R.id.NodeContent);
		frame.removeAllViews();
		frame.addView(view);
	}

	/**
	 * Searches the view hierarchy for the given view.
	 * 
	 * @param id
	 *            id of view
	 * @return view corresponding to id
	 */
	protected View findContentView(int id) {
		return findViewById(id);
	}

	protected View getFocusView() {
		return null;
	}

	protected void focus(View view) {
	}

	public void back() {
		if (mustCancel) {
			showDialog(DIALOG_CONFIRM_CANCEL);
		} else {
			doBack();
		}
	}

	protected void save(Bundle bundle) throws ValidationException {
	}

	/**
	 * Runs save into a fresh bundle and returns null on ValidationException. The error is only
	 * logged and toasted when moving forward, so going back never shows a validation message.
	 */
	private Bundle doComplete(boolean back) {
		Bundle bundle = null;
		try {
			bundle = new Bundle();
			save(bundle);
		} catch (ValidationException e) {
			if (!back) {
				e.printStackTrace();
				toast(e.getMessage());
			}
			bundle = null;
		}
		return bundle;
	}

	private void doBack() {
		Bundle completeBundle = doComplete(true);
		Intent intent = new Intent();
		if (completeBundle != null) {
			intent.putExtras(completeBundle);
		}

		// Going back always reports RESULT_CANCELED, carrying any values that saved without error.
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * On a validation failure the activity stays open with the message toasted, leaving the user
	 * on this step.
	 */
	public void next() {
		Bundle bundle = doComplete(false);
		if (bundle != null) {
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	};

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	/**
	 * Handles the yes answer in the confirm dialog; the no button has no listener and only
	 * dismisses the dialog, leaving the step open.
	 */
	private final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			doBack();
		}
	};

	/**
	 * Returns null for any id other than DIALOG_CONFIRM_CANCEL.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CONFIRM_CANCEL:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.cancel)
					.setMessage(R.string.confirm_cancel).setCancelable(true)
					.setNegativeButton(R.string.no, null)
					.setPositiveButton(R.string.yes, cancelListener);

			dialog = builder.create();
			break;

		default:
			break;
		}
		return dialog;
	}
}
