package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brinorio.android.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Add a RadioButtonGroup Form node to an activity.
 * 
 */
public class ListNodeUI extends StandardNodeUI<Integer> {

	/** The name of the extra that contains the list of options. */
	public static final String EXTRA_OPTIONS = "com.brinorio.ListNodeUI.OPTIONS";

	/** The name of the extra that contains the selected option. */
	public static final String EXTRA_SELECTED = "com.brinorio.ListNodeUI.SELECTED";

	/**
	 * Pass in a java.util.Collection of String options and return the selected
	 * index in the collection.
	 */
	public static InputNode ENUM = new InputNode() {
		@Override
		public Intent getIntent(Context context, Object data,
								Object prepopulate) {
			Intent intent = new Intent(context, ListNodeUI.class);

			@SuppressWarnings("unchecked")
			Collection<String> options = (Collection<String>) data;

			// -1 stands for "no selection". It is passed on as is and cleared by check(-1) in
			// RadioGroup.
			int selected = (prepopulate == null) ? -1 : (Integer) prepopulate;

			intent.putStringArrayListExtra(EXTRA_OPTIONS, new ArrayList<String>(options));
			// The key is always added, so onCreate never falls back to its -1 default when
			// launched through ENUM.
			intent.putExtra(EXTRA_SELECTED, selected);

			return intent;
		}

		@Override
		public Object getValue(Context context, Intent intent) {
			int selected = intent.getIntExtra(EXTRA_SELECTED, -1);
			// Negative values, including a missing extra, become null.
			return selected < 0 ? null : selected;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setNodeView(R.layout.node_list);

		// Requires the options extra. Copying a missing (null) list throws.
		ArrayList<String> options = new ArrayList<String>(
				getIntent().getStringArrayListExtra(EXTRA_OPTIONS));

		int preselect = getIntent().getIntExtra(EXTRA_SELECTED, -1);

		initialize(options);

		// Must run after initialize, because the buttons with these ids are created there.
		setSelected(preselect);
	}

	/**
	 * Get the index of the selected option, or -1 if nothing is selected.
	 * 
	 * @return the index of the selected option
	 */
	public int getSelected() {
		RadioGroup list = (RadioGroup) findContentView(R.id.NodeList);
		// Works only because initialize sets each button id to its position. Returns -1 when
		// nothing is checked.
		return list.getCheckedRadioButtonId();
	}

	/**
	 * Set the selected option.
	 * 
	 * @param selected
	 *            the index of the new selected option.
	 */
	public void setSelected(int selected) {
		RadioGroup list = (RadioGroup) findContentView(R.id.NodeList);
		list.check(selected);
	}

	/**
	 * Set the allowed options for the Form node.
	 * 
	 * @param options
	 *            list of options for the the enum node.
	 */
	protected void initialize(ArrayList<String> options) {
		RadioGroup list = (RadioGroup) findContentView(R.id.NodeList);

		int count = 0;
		for (String string : options) {
			RadioButton button = new RadioButton(list.getContext());
			button.setText(string);
			// Ids run 0..n-1 in the order of options.
			button.setId(count++);
			list.addView(button);
		}
	}

	@Override
	public void save(Bundle outState) {
		outState.putInt(EXTRA_SELECTED, getSelected());
	}
}
