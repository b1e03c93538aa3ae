/*
 * Base for node handlers that finish later: handle stores the registry, node, formatted text,
 * prepopulated value, callback and back/next permissions in fields, then calls the subclass's
 * handle(), which reports back through a complete method. The inNode flag rejects a second node
 * while one is open and lets the callback fire at most once per node.
 */
package com.brinorio.qa.nodes;

import com.brinorio.StringFormatter;
import com.brinorio.messages.Answer;
import com.brinorio.messages.Node;
import com.brinorio.messages.Value;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.NodeHandler;
import com.brinorio.qa.Registry;
import com.brinorio.qa.TreeModelException;

public abstract class StatefulNode implements NodeHandler {
	private boolean inNode = false;

	private NodeCallback callback;

	protected Node node;

	protected Registry registry;

	protected String text;

	protected Value prepopulate;

	protected boolean allowBack, allowNext;

	@Override
	public synchronized void handle(Registry registry, Node node, Value prepopulate, NodeCallback callback)
			throws TreeModelException {
		if (inNode)
			throw new TreeModelException("Already busy with node");

		this.inNode = true;

		this.registry = registry;
		this.node = node;
		this.text = StringFormatter.format(node.getText(), registry);
		this.prepopulate = prepopulate;
		this.callback = callback;
		this.allowBack = registry.allowBack();
		this.allowNext = registry.allowNext();

		// If the subclass throws, the flag is cleared so the handler can take the next node; the
		// exception still propagates.
		try {
			handle();
		} catch (TreeModelException e) {
			inNode = false;
			throw e;
		} catch (RuntimeException e) {
			inNode = false;
			throw e;
		}
	}

	protected abstract void handle() throws TreeModelException;

	protected synchronized void complete(Value answer, int result, int allow_back) {
		// Clearing inNode before the callback means any later complete call for the same node is
		// ignored.
		if (inNode) {
			inNode = false;
			callback.nodeComplete(node, answer, result, allow_back);
		}
	}

	protected synchronized void complete(int result, int allow_back) {
		// The cast picks the Value overload, since a bare null would match both the Value and
		// Answer versions.
		complete((Value) null, result, allow_back);
	}

	protected synchronized void backOrCancel() {
		if (allowBack)
			complete(NodeCallback.BACK, NodeCallback.ALLOW_BACK);
		else
			complete(NodeCallback.CANCEL, NodeCallback.ALLOW_BACK);
	}

	protected synchronized void complete(Answer answer, int result, int allow_back) {
		if (inNode) {
			inNode = false;
			callback.nodeCompleteAnswer(node, answer, result, allow_back);
		}
	}
}
