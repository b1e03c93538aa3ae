package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brinorio.android.R;

/**
 * Add an informational node to an activity.
 * 
 */
public class InfoNodeUI extends StandardNodeUI<Void> {

	/**
	 * Key for the text to display.
	 */
	public static final String EXTRA_TEXT = "com.brinorio.InfoNodeUI.TEXT";

	/**
	 * Add an information node with associated text to an activity. This is
	 * generally used with an activity Launcher to
	 * show a non configurable text form node on a new screen by passing the
	 * intent returned by the launcher to startActivityForResult.
	 * 
	 * The input type for the data parameter needs to be a String with the text
	 * to display.
	 */
	public static InputNode INFO = new InputNode() {
		@Override
		public Intent getIntent(Context context, Object data,
				Object prepopulate) {
			Intent intent = new Intent(context, InfoNodeUI.class);
			// data must be a String or null. prepopulate is ignored.
			intent.putExtra(EXTRA_TEXT, (String) data);
			return intent;
		}

		@Override
		public Object getValue(Context context, Intent intent) {
			// This node only displays text. It always returns null, and the result code alone
			// carries the outcome.
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setNodeView(R.layout.node_info);

		String text = getIntent().getStringExtra(EXTRA_TEXT);

		TextView edit = (TextView) findContentView(R.id.NodeTextView);
		edit.setText(text);
	}
}
