/*
 * Handles nodes without any interaction: it claims no node types, and for any node it is given it
 * immediately reports completion with a null value, 0 and NodeCallback.SKIP_BACK.
 */
package com.brinorio.android;

import com.brinorio.messages.Node;
import com.brinorio.messages.Value;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.NodeHandler;
import com.brinorio.qa.Registry;
import com.brinorio.qa.TreeModelException;

public class MockNode implements NodeHandler {
	public MockNode() {
	}

	public int[] getNodeTypes() {
		return new int[] {};
	}

	public void handle(Registry registry, Node node, Value existingValue, NodeCallback callback)
			throws TreeModelException {
		callback.nodeComplete(node, null, 0, NodeCallback.SKIP_BACK);
	}
}
