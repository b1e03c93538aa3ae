/*
 * Handles node type 24 by reading a register name from the node's arguments, removing the object
 * registered under it when one exists, and completing at once with no answer and SKIP_BACK.
 */
package com.brinorio.qa.nodes;

import com.brinorio.messages.Node;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.Value;
import com.brinorio.objects.AttributeMap;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.NodeHandler;
import com.brinorio.qa.Registry;
import com.brinorio.qa.TreeModelException;

public class UnloadNode implements NodeHandler {
	private AttributeMap item;

	@Override
	public int[] getNodeTypes() {
		return new int[] { 24 };
	}

	@Override
	public void handle(Registry registry, Node node, Value prepopulate, NodeCallback callback)
			throws TreeModelException {
		NodeArgs.Type args = NodeArgs.Type.fromBytes(node.getArgs());
		item = registry.getRegister(args.getName());
		// A missing register is not an error; the node still completes.
		if (item != null)
			registry.removeFromRegistry(item);

		callback.nodeComplete(node, null, 0, NodeCallback.SKIP_BACK);
	}
}
