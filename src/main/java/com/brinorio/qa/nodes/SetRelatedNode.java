/*
 * Sets or clears a relationship on the current change set without user input, for node types 9 and
 * 10. The relationship is looked up by the name in the Type args, and its right side must be the
 * change set's type. Type 9 links the registry's object of the left type and answers with both
 * object IDs. Type 10 removes the link and answers with an empty Answer. Both complete on output 0
 * with SKIP_BACK.
 */
package com.brinorio.qa.nodes;

import com.brinorio.data.DataUtils;
import com.brinorio.messages.Answer;
import com.brinorio.messages.Node;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.RelationshipType;
import com.brinorio.messages.Value;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.ChangeSet;
import com.brinorio.objects.Context;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.NodeHandler;
import com.brinorio.qa.Registry;
import com.brinorio.qa.TreeModelException;

/**
 * Sets or clears the object related to the object being created / modified.
 * Node type: Type (Set); Type (Clear)
 */
public class SetRelatedNode implements NodeHandler
{
	private Context manager;

	public SetRelatedNode(Context manager)
	{
		this.manager = manager;
	}

	@Override
	public int[] getNodeTypes()
	{
		return new int[] { 9, 10};
	}

	@Override
	public void handle(Registry registry, Node node, Value prepopulate, NodeCallback callback) throws TreeModelException
	{
		NodeArgs.Type args = NodeArgs.Type.fromBytes(node.getArgs());
		ChangeSet current = registry.currentChangeSet();

		RelationshipType relationship = manager.getRelationship(args.getName());
		// check relationship
		if (relationship == null)
		{
			throw new TreeModelException("Unknown relationship: " + args.getName());
		}
		// Checks that the current change set can hold this relationship at all; a mismatch throws
		// rather than setting a link on an object of the wrong type.
		if (!relationship.getRight().equals(current.getTypeName()))
		{
			throw new TreeModelException("Relationship " + args.getName() + " is not valid for object " + current.getTypeName());
		}

		if (node.getType() == 9)
		{
			// Get the item on the register
			AttributeMap item = registry.getRegister(relationship.getLeft());
			if (item == null)
			{
				throw new TreeModelException("No object of type " + relationship.getLeft() + " in the registry");
			}
			current.setRelatedObject(relationship.getName(), item.getUUID());

			Answer answer = new Answer();
			// Value 1 marks that a link was set, while the empty answer from type 10 carries no
			// IDs.
			answer.setValue(DataUtils.createValue(1));
			answer.setObjectIdLeft(item.getUUID().getBytes());
			answer.setObjectIdRight(current.getItem().getUUID().getBytes());
			callback.nodeCompleteAnswer(node, answer, 0, NodeCallback.SKIP_BACK);
		}
		else if (node.getType() == 10)
		{
			current.clearRelatedObject(relationship.getName());

			Answer answer = new Answer();
			// answer contains no relationship IDs i.e. no existing relationship
			callback.nodeCompleteAnswer(node, answer, 0, NodeCallback.SKIP_BACK);
		}
		else
		{
			throw new TreeModelException("Unhandled node type: "+node.getType());
		}
	}
}
