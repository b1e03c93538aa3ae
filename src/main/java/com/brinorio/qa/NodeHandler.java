package com.brinorio.qa;

import com.brinorio.messages.Node;
import com.brinorio.messages.Value;

/**
 * Handles the node types it lists and reports completion through the given NodeCallback.
 */
public interface NodeHandler {
	public void handle(Registry registry, Node node, Value value, NodeCallback listener) throws TreeModelException;
	public int[] getNodeTypes();
}
