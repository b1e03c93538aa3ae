/*
 * Lets the user choose several objects for one relationship of the current change set. handle
 * decodes the relationship args and offers every object of the relationship's left type in the
 * transaction, with the currently linked objects preselected. It also stores the relationship
 * name. input then writes the chosen IDs back as the change set's related objects for that name,
 * so it relies on handle having run first.
 */
package com.brinorio.qa.nodes;

import com.brinorio.data.UUID;
import com.brinorio.data.ValidationException;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.RelationshipType;
import com.brinorio.objects.ChangeSet;
import com.brinorio.objects.Context;
import com.brinorio.objects.DataSet;
import com.brinorio.qa.InputHandler;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.TreeModelException;
import com.brinorio.qa.UserInput;

import java.util.Vector;

/**
 * Prompts the user to select many objects in a one-to-many relationship.
 * NodeType : ObjectRelationship
 */
public class SelectManyNode extends StatefulNode implements InputHandler
{
	private Context store;
	private String relationship;
	private UserInput input;

	public SelectManyNode(Context store, UserInput input)
	{
		this.store = store;
		this.input = input;
	}

	@Override
	public int[] getNodeTypes()
	{
		return new int[] { 35 };
	}

	@Override
	public void handle() throws TreeModelException
	{
		// Args are required; null args fail the node before any decoding.
		if (node.getArgs() == null)
		{
			throw new TreeModelException("Missing node arguments");
		}
		NodeArgs.ObjectRelationship args = NodeArgs.ObjectRelationship.fromBytes(node.getArgs());
		ChangeSet item = registry.currentChangeSet();
		DataSet selected = item.getAllLeft(args.getRelationship());

		// find all the objects to choose from
		RelationshipType type = store.getRelationship(args.getRelationship());
		DataSet all = registry.getTransaction().getAll(type.getLeft());

		this.relationship = args.getRelationship();
		input.getInput(UserInput.TYPE_MULTI_OBJECT_LIST, registry.getSectionTitle(), text, all, selected, this, allowBack, allowNext);
	}

	@Override
	public void input(int button, Object data) throws ValidationException
	{
		@SuppressWarnings("unchecked")
		Vector<UUID> ids = (Vector<UUID>) data;
		// The IDs are written for any button, including non-OK ones, before the node completes
		// with that button as its output.
		registry.currentChangeSet().setRelatedObjects(relationship, ids);
		complete(button, NodeCallback.ALLOW_BACK);
	}
}
