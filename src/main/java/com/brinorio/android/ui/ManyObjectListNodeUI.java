package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brinorio.android.R;
import com.brinorio.data.UUID;
import com.brinorio.data.ValidationException;
import com.brinorio.log.Logger;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.DataSet;
import com.brinorio.objects.Transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * ManyObjectListNodeUI is a ReferenceNode for adding in a list of objects of the same type. This
 * ReferenceNode allows the user to select multiple objects at once to satisfy the defined ObjectNode.
 * 
 * You can make use of predefined MANY_OBJECTS object to use this node like: 
 * InputNode manyObjects = getNode(ManyObjectListNodeUI.MANY_OBJECTS, allObjectsData, preSelectedData);
 * 
 * Note: The value of this ReferenceNode is passed in and out of this Activity as list of Extras
 * which can be found in predefined EXTRA_OBJECTS and EXTRA_SELECTED strings. The list of selected
 * objects supplied can also be used to pre-select some of the objects in the list.
 */
public class ManyObjectListNodeUI extends StandardNodeUI<AttributeMap> {
	
	private static final Logger log = Logger.get("ManyObjectListNodeUI");

	public static final String EXTRA_OBJECTS = "com.brinorio.ManyObjectListNodeUI.OBJECTS";
	public static final String EXTRA_SELECTED = "com.brinorio.ManyObjectListNodeUI.SELECTED";
	
	/**
	 * Both the options and the preselection travel as UUID strings, and the activity resolves them
	 * again against the session transaction. Both arguments must be non-null DataSets, since their
	 * sizes are read unchecked.
	 */
	public static InputNode MANY_OBJECTS = new InputNode() {
		public Intent getIntent(Context context, Object objects,
				Object prepopulate) {
			Intent i = new Intent(context, ManyObjectListNodeUI.class);
			DataSet allObjects = (DataSet)objects;
			DataSet selected = (DataSet)prepopulate;
			ArrayList<String> selectedObjects = new ArrayList<String>();
			ArrayList<String> uuids = new ArrayList<String>();
			int idx;
			for (idx = 0; idx < allObjects.size(); idx++) {
				uuids.add(allObjects.get(idx).getUUID().toString());
			}
			for (idx = 0; idx < selected.size(); idx++){
				selectedObjects.add(selected.get(idx).getUUID().toString());
			}
			i.putStringArrayListExtra(EXTRA_OBJECTS, uuids);
			i.putStringArrayListExtra(EXTRA_SELECTED, selectedObjects);
			return i;
		}
		// Returns a Vector of UUIDs. A missing extra gives an empty Vector rather than null.
		public Object getValue(Context context, Intent data) {
			return toUUIDList(data.getStringArrayListExtra(EXTRA_SELECTED));
		}
	};
	
	private List<AttributeMap> objects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vector<UUID> selectedItems = toUUIDList(getIntent().getStringArrayListExtra(EXTRA_SELECTED));
		objects = new ArrayList<AttributeMap>();
		// Without a session the UUIDs cannot be resolved, so the activity closes before any view
		// is built.
		if (app.getSession() == null) {
			log.error("No session");
			finish();
			return;
		}
		Transaction trans = app.getSession().getTransaction();
		List<String> allOptions = getIntent().getStringArrayListExtra(EXTRA_OBJECTS);
		if (allOptions != null) {
			for (String uuidStr : allOptions) {
				UUID uuid = UUID.from(uuidStr);
				// UUIDs the transaction cannot resolve are dropped, so objects may be shorter than
				// the list passed in.
				AttributeMap option = trans.getObject(uuid);
				if (option != null) {
					objects.add(option);
				}
			}
		}
		setNodeView(R.layout.node_check);
		ViewGroup list = (ViewGroup)findContentView(R.id.NodeCheck);
		int idx = 0;
		for (AttributeMap object : objects) {
			CheckBox option = new CheckBox(list.getContext());
			option.setText(object.getDisplay());
			// Each check box id equals its index in objects, and getSelected relies on child order
			// matching that index.
			option.setId(idx++);
			option.setChecked(selectedItems.contains(object.getUUID()));
			list.addView(option);
		}
	}
	
	/**
	 * Maps child position idx to objects.get(idx). This holds only while the container holds
	 * nothing but the boxes added in onCreate. Nothing checked gives an empty Vector.
	 */
	public Vector<UUID> getSelected() {
		Vector<UUID> selections = new Vector<UUID>();
		ViewGroup list = (ViewGroup)findContentView(R.id.NodeCheck);
		for (int idx = 0; idx < list.getChildCount(); idx++) {
			CheckBox check = (CheckBox)list.getChildAt(idx);
			if (check.isChecked()) {
				selections.add(objects.get(idx).getUUID());
			}
		}
		return selections;
	}

	/**
	 * An empty selection is saved as an empty list and is not rejected.
	 */
	@Override
	public void save(Bundle bundle) throws ValidationException {
		bundle.putStringArrayList(EXTRA_SELECTED, toStringList(getSelected()));
	}

	private static ArrayList<String> toStringList(Collection<UUID> uuids) {
		ArrayList<String> output = new ArrayList<String>();
		if (uuids != null) {
			for (UUID uuid : uuids) {
				output.add(uuid.toString());
			}
		}
		return output;
	}
	
	private static Vector<UUID> toUUIDList(Collection<String> uuidStrings) {
		Vector<UUID> output = new Vector<UUID>();
		if (uuidStrings != null) {
			for (String uuidStr : uuidStrings) {
				output.add(UUID.from(uuidStr));
			}
		}
		return output;
	}
}
