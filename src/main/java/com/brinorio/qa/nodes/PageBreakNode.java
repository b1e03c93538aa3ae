/*
 * Handles node type 30 by completing it at once through the callback, with a null value on output
 * 0 and the SKIP_BACK flag, without reading its args or asking the user for anything.
 */
package com.brinorio.qa.nodes;

import com.brinorio.messages.Node;
import com.brinorio.messages.Value;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.NodeHandler;
import com.brinorio.qa.Registry;
import com.brinorio.qa.TreeModelException;

/**
 * Displays a page break.
 */
public class PageBreakNode implements NodeHandler
{
	@Override
	public int[] getNodeTypes()
	{
		return new int[] { 30 };
	}

	@Override
	public void handle(Registry registry, Node node, Value prepopulate, NodeCallback callback) throws TreeModelException
	{
		callback.nodeComplete(node, null, 0, NodeCallback.SKIP_BACK);
	}
}
