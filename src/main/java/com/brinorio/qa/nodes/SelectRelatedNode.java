/*
 * Follows a relationship from an object on the registry to its left-side object and pushes that
 * object onto the registry. It then completes at once with the object's UUID as the value, on
 * output 0 with SKIP_BACK, without asking for user input.
 */
package com.brinorio.qa.nodes;

import com.brinorio.data.DataUtils;
import com.brinorio.messages.Node;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.Value;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.Context;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.NodeHandler;
import com.brinorio.qa.Registry;
import com.brinorio.qa.TreeModelException;

/**
 * Returns a one-to-one related object.
 * Object is pushed on to the registry.
 * Node type: ObjectRelationship
 */
public class SelectRelatedNode implements NodeHandler
{
	private Context manager;

	public SelectRelatedNode(Context manager)
	{
		this.manager = manager;
	}

	@Override
	public int[] getNodeTypes()
	{
		return new int[] { 20 };
	}

	@Override
	public void handle(Registry registry, Node node, Value prepopulate, NodeCallback callback) throws TreeModelException
	{
		NodeArgs.ObjectRelationship args = NodeArgs.ObjectRelationship.fromBytes(node.getArgs());
		AttributeMap parent = registry.getRegister(args.getType());
		// The registry must hold an object of the args' type, and that object must have a related
		// object; if either is absent, TreeModelException is thrown.
		if (parent == null)
		{
			throw new TreeModelException("No item of type " + args.getType() + " in the registry");
		}
		AttributeMap item = parent.getLeft(args.getRelationship());
		if (item == null)
		{
			throw new TreeModelException("No related object (" + args.getRelationship() + ")");
		}
		registry.pushRegister(item);
		callback.nodeComplete(node, DataUtils.createValue(item.getUUID()), 0, NodeCallback.SKIP_BACK);
	}
}
