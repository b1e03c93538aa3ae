/*
 * Shows objects as a single-choice radio list and passes the chosen object's UUID back through
 * intent extras. The OBJECTS node writes a DataSet's UUIDs and an optional preselected UUID into
 * the launching intent. onCreate resolves each UUID against the session transaction, adds one
 * radio button per resolved object and checks the preselected one. Each button's id is its index
 * in objects, and getSelected and setSelected rely on that to map between buttons and UUIDs. save
 * rejects an empty choice, and getValue turns the returned UUID string back into an object through
 * the application's session transaction.
 */
package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brinorio.android.Application;
import com.brinorio.android.R;
import com.brinorio.data.UUID;
import com.brinorio.data.ValidationException;
import com.brinorio.log.Logger;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.DataSet;
import com.brinorio.objects.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * ObjectListNodeUI is a ReferenceNode for listing objects of the same type to satisfy an ObjectNode.
 * The user can only select one object from the list.
 * 
 * You can make use of predefined OBJECTS object to use this node like:
 * InputNode objects = getNode(ObjectListNodeUI.OBJECTS, allObjectsData, preSelectedData);
 * 
 * Note: The value of this ReferenceNode is passed in and out of this Activity as a list of 
 * Extras, which can be found as EXTRA_OBJECTS and EXTRA_SELECTED strings.
 */
public class ObjectListNodeUI extends StandardNodeUI<AttributeMap> {
	
	private static final Logger log = Logger.get("ObjectListNodeUI");

	public static final String EXTRA_OBJECTS = "com.brinorio.ObjectListNodeUI.OBJECTS";
	public static final String EXTRA_SELECTED = "com.brinorio.ObjectListNodeUI.SELECTED";
	
	public static InputNode OBJECTS = new InputNode() {
		public Intent getIntent(Context context, Object objects,
				Object prepopulate) {
			Intent i = new Intent(context, ObjectListNodeUI.class);
			DataSet allObjects = (DataSet)objects;
			UUID selected = (UUID)prepopulate;
			ArrayList<String> uuids = new ArrayList<String>();
			for (int idx = 0; idx < allObjects.size(); idx++) {
				uuids.add(allObjects.get(idx).getUUID().toString());
			}
			i.putStringArrayListExtra(EXTRA_OBJECTS, uuids);
			i.putExtra(EXTRA_SELECTED, selected == null ? null : selected.toString());
			return i;
		}
		public Object getValue(Context context, Intent data) {
			UUID selected = UUID.from(data.getStringExtra(EXTRA_SELECTED));
			return Application.getInstance(context).getSession().getTransaction().getObject(selected);
		}
	};
	
	/**
	 * Held in the same order as the radio buttons, so index i here belongs to the button with id
	 * i.
	 */
	private List<AttributeMap> objects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UUID checkedUuid = UUID.from(getIntent().getStringExtra(EXTRA_SELECTED));
		objects = new ArrayList<AttributeMap>();
		app.getStore();
		if (app.getSession() == null) {
			log.error("No session");
			finish();
			return;
		}
		Transaction trans = app.getSession().getTransaction();
		List<String> allOptions = getIntent().getStringArrayListExtra(EXTRA_OBJECTS);
		// UUIDs the transaction cannot resolve are dropped, so objects can be shorter than
		// EXTRA_OBJECTS and button ids follow this filtered list.
		if (allOptions != null) {
			for (String uuidStr : allOptions) {
				UUID uuid = UUID.from(uuidStr);
				AttributeMap option = trans.getObject(uuid);
				if (option != null) {
					objects.add(option);
				}
			}
		}
		setNodeView(R.layout.node_list);
		RadioGroup list = (RadioGroup)findContentView(R.id.NodeList);
		int idx = 0;
		for (AttributeMap object : objects) {
			RadioButton option = new RadioButton(list.getContext());
			option.setText(object.getDisplay());
			// The index doubles as the view id; for example, the third resolved object gets id 2
			// and maps back to objects.get(2).
			option.setId(idx++);
			list.addView(option);
		}
		setSelected(checkedUuid);
	}
	
	public UUID getSelected() {
		RadioGroup list = (RadioGroup)findContentView(R.id.NodeList);
		int selId = list.getCheckedRadioButtonId();
		// RadioGroup reports -1 when nothing is checked; that and any id outside the list both
		// give null.
		if (selId < 0 || selId >= objects.size()) return null;
		return objects.get(selId).getUUID();
	}
	
	public void setSelected(UUID uuid) {
		// Stays -1 when no object has this UUID, and RadioGroup.check(-1) then clears the
		// selection.
		int id = -1;
		for (int idx = 0; idx < objects.size(); idx++) {
			if (objects.get(idx).getUUID().equals(uuid)) {
				id = idx;
				break;
			}
		}
		RadioGroup list = (RadioGroup)findContentView(R.id.NodeList);
		list.check(id);
	}
	
	@Override
	public void save(Bundle bundle) throws ValidationException {
		UUID selected = getSelected();
		if (selected == null) {
			// On this path nothing is written under EXTRA_SELECTED.
			throw new ValidationException(getString(R.string.select_object));
		}
		bundle.putString(EXTRA_SELECTED, selected.toString());
	}
}
