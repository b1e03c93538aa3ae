package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brinorio.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Add a CheckBoxGroup Form node to an activity.
 * 
 */
public class CheckNodeUI extends StandardNodeUI<Set<Integer>> {

	/** The name of the extra that contains the list of options. */
	public static final String EXTRA_OPTIONS = "com.brinorio.CheckNodeUI.OPTIONS";

	/** The name of the extra that contains the selected option. */
	public static final String EXTRA_SELECTED = "com.brinorio.CheckNodeUI.SELECTED";

	/**
	 * Pass in a java.util.Collection of String options and return a Set of
	 * selected indexes in the collection.
	 */
	public static InputNode ENUM_SET = new InputNode() {
		// data must be a Collection of String and prepopulate a Vector of Integer. If either is
		// null, the ArrayList copy throws.
		@Override
		public Intent getIntent(Context context, Object data,
								Object prepopulate) {
			Intent intent = new Intent(context, CheckNodeUI.class);

			@SuppressWarnings("unchecked")
			Collection<String> options = (Collection<String>) data;

            @SuppressWarnings("unchecked")
            Vector<Integer> selected = (Vector<Integer>) prepopulate;

			intent.putStringArrayListExtra(EXTRA_OPTIONS, new ArrayList<String>(options));

            ArrayList<Integer> selectedList = new ArrayList<Integer>(selected);
			intent.putIntegerArrayListExtra(EXTRA_SELECTED, selectedList);

			return intent;
		}

		@Override
		public Object getValue(Context context, Intent intent) {
            ArrayList<Integer> list = intent.getIntegerArrayListExtra(EXTRA_SELECTED);
            // A missing extra gives null, not an empty set. A present list is returned as a
            // Vector.
            return list == null ? null : new Vector<Integer>(list);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<String> options = getIntent().getStringArrayListExtra(EXTRA_OPTIONS);
        Collection<Integer> selected = getIntent().getIntegerArrayListExtra(EXTRA_SELECTED);

        setNodeView(R.layout.node_check);
		ViewGroup list = (ViewGroup) findContentView(R.id.NodeCheck);

		int count = 0;
		for (String string : options) {
			CheckBox button = new CheckBox(list.getContext());
			button.setText(string);
			// Each checkbox id is its position in options, so the indexes match the collection's
			// iteration order. For example, options a, b, c with selected [2] checks only "c".
			button.setId(count);
			// Requires the selected extra, which ENUM_SET always adds.
			button.setChecked(selected.contains(count));
			list.addView(button);
			count++;
		}
	}

	/**
	 * Get the selected option indexes.
	 * 
	 * @return the indexes of selected options.
	 */
	public ArrayList<Integer> getSelected() {
		ArrayList<Integer> selected = new ArrayList<Integer>();
		ViewGroup list = (ViewGroup) findContentView(R.id.NodeCheck);
		// The child index is used as the option index. This holds only while NodeCheck contains
		// just the checkboxes added in onCreate.
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox button = (CheckBox) list.getChildAt(i);
			if (button.isChecked()) {
				selected.add(i);
			}
		}
		return selected;
	}

	/**
	 * Set the selected option.
	 * 
	 * @param selected
	 *            the indexes of the new selected options.
	 */
	public void setSelected(Collection<Integer> selected) {
		ViewGroup list = (ViewGroup) findContentView(R.id.NodeCheck);
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox button = (CheckBox) list.getChildAt(i);
			button.setChecked(selected.contains(i));
		}
	}

	@Override
	public void save(Bundle outState) {
		outState.putIntegerArrayList(EXTRA_SELECTED, getSelected());
	}
}
