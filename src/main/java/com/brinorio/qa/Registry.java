package com.brinorio.qa;

import com.brinorio.StringFormatter;
import com.brinorio.data.DataUtils;
import com.brinorio.data.UUID;
import com.brinorio.messages.Answer;
import com.brinorio.messages.Node;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.Revision;
import com.brinorio.messages.Value;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.ChangeSet;
import com.brinorio.objects.Transaction;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * This is basically a stack of pushed states.
 * 
 */
public class Registry {

	/**
	 * Root transaction; only the first pushed state uses it directly, and nested states get
	 * transactions derived from their parent's.
	 */
	private Transaction rootTransaction;
	private State currentState;
	private Node currentNode;
	private Value prepopulated;
	private Hashtable<UUID, Revision> trees;
	/**
	 * One State per tree level: the root tree at the bottom, the innermost subtree on top.
	 */
	private Stack<State> stack = new Stack<State>();
	/**
	 * Values for nodes the user backed out of, by node id, offered again as prepopulated answers
	 * when moving forward.
	 */
	private Hashtable<UUID, Value> forwardHistory = new Hashtable<UUID, Value>();
	private boolean open = true;
	private boolean canceled = false;
	private String finishMessage = null;

	/**
	 * Answer history, oldest first. Back navigation pops it from the end.
	 */
	private Vector<HistoryEntry> answers = new Vector<HistoryEntry>();

	/**
	 * Create a new registry with a root transaction
	 * 
	 * @param transaction
	 */
	public Registry(Transaction transaction) {
		this.rootTransaction = transaction;
	}

	/**
	 * Set the trees available to this registry
	 * 
	 * @param trees
	 */
	public void setTrees(Hashtable<UUID, Revision> trees) {
		this.trees = trees;
	}

	/**
	 * Get the node we need to go back to (or null if we need to cancel)
	 * 
	 * @return back-entry (or null)
	 */
	protected HistoryEntry getBackNode() {
		// Newest first. Entries flagged SKIP_BACK (or any flag other than ALLOW_BACK or
		// DISABLE_BACK) are passed over, so they are never a back target.
		for (int i = answers.size() - 1; i >= 0; --i) {
			HistoryEntry e = answers.elementAt(i);
			if (e.back == NodeCallback.ALLOW_BACK || e.back == NodeCallback.DISABLE_BACK)
				return e;
		}
		return null;
	}

	protected int getAnswerCount() {
		return answers.size();
	}

	protected HistoryEntry getAnswer(int index) {
		return answers.elementAt(index);
	}

	/**
	 * Remove an answer from the history
	 * 
	 * @return returns the removed answer
	 */
	protected HistoryEntry popAnswer() {
		if (answers.size() == 0)
			return null;
		HistoryEntry a = answers.lastElement();
		answers.removeElementAt(answers.size() - 1);
		return a;
	}

	/**
	 * Return backStatus:
	 * <ul>
	 * <li>-1: We cannot go back anymore</li>
	 * <li> 0: We can only cancel</li>
	 * <li> 1: We can simply go back anywhere we want</li>
	 * </ul>
	 * 
	 * @return backStatus
	 */
	public int getBackStatus() {
		// No back target means the only way back is to cancel, so 0 is returned rather than -1.
		HistoryEntry n = getBackNode();
		if (n == null)
			return 0;
		if (n.back == NodeCallback.DISABLE_BACK)
			return -1;
		return 1;
	}

	/**
	 * Do all the chores required for going back.
	 * 
	 * @param node
	 * @param backVal
	 * @return back-node
	 */
	private HistoryEntry getBack(Node node, Value backVal) {
		// The current node's value is saved into forward history only after the DISABLE_BACK
		// check, so a refused back leaves history untouched.
		HistoryEntry a = getBackNode();
		// Cancel
		if (a == null)
			return null;
		// Cannot go back
		if (a.back == NodeCallback.DISABLE_BACK)
			return a;

		// Add normal back nodes
		if (backVal != null && node != null)
			pushForwardHistory(node, backVal);
		// Pops every answer down to and including the target. Each start node (type 1) popped
		// means leaving that subtree, so its state is popped as failed.
		for (;;) {
			HistoryEntry popped = popAnswer();
			if (popped == null)
				return a;
			// Leaving a subtree through its start node
			if (popped.node.getType() == 1)
				popState(true);
			// Are we done?
			if (popped == a)
				return a;
		}
	}

	/**
	 * Go back to the previous node
	 * 
	 * @param node
	 *            The current node
	 * @param backVal
	 *            The current node value (for replacing in forward history)
	 * @throws TreeModelException
	 */
	public void goBack(Node node, Value backVal) throws TreeModelException {
		HistoryEntry back = getBack(node, backVal);
		if (back == null) {
			// Cancel
			close(true, null);
			return;
		} else if (back.back == NodeCallback.DISABLE_BACK) {
			throw new TreeModelException("Cannot go back");
		}

		// Back to that node
		Node n = back.node;
		// The value previously given at the target node becomes its prepopulated answer.
		Value v = back.answer.getValue();
		switchTo(n, v);
	}

	/**
	 * Start questionnaire - goes to next node and sets up cursor
	 * 
	 * @param start
	 *            Start node
	 * @throws TreeModelException
	 */
	public void startAt(Node start) throws TreeModelException {
		// Requires that pushState was already called with the root tree, since getNode reads the
		// current state. The start node itself is not recorded as an answer.
		Node n = getNode(UUID.from(start.getNextNode(0)));
		switchTo(n, null);
	}

	/**
	 * Add an answer to the history
	 * 
	 * @param a
	 * @param node
	 * @param backInfo
	 */
	protected void pushAnswer(Answer a, Node node, int backInfo) {
		HistoryEntry e = new HistoryEntry();
		e.answer = a;
		e.node = node;
		e.back = backInfo;
		pushAnswer(e);
	}

	/**
	 * Add an answer to the history
	 * 
	 * @param e
	 */
	protected void pushAnswer(HistoryEntry e) {
		// A fresh answer replaces any remembered forward value for the same node.
		answers.addElement(e);
		if (e.node != null && e.node.getId() != null) {
			forwardHistory.remove(UUID.from(e.node.getId()));
		}
	}

	/**
	 * Add an answer to the forward history
	 * 
	 * @param node
	 * @param val
	 */
	protected void pushForwardHistory(Node node, Value val) {
		forwardHistory.put(UUID.from(node.getId()), val);
	}

	/**
	 * Push new state
	 * 
	 * @param t
	 */
	public void pushState(Revision t) {
		State st = new State(t);
		if (currentState == null) {
			st.transaction = rootTransaction;
		} else {
			// A nested level works in a transaction built on its parent's, so the nested work is
			// handed to the parent's transaction on pop.
			st.transaction = new Transaction(currentState.transaction);
		}
		stack.addElement(st);
		currentState = st;
	}

	/**
	 * Pop state
	 * 
	 * @param fail
	 */
	protected void popState(boolean fail) {
		// The CRUD item is read before popping, because afterwards currentState points at the
		// parent.
		AttributeMap reg = null;
		if (currentTree().getType() == Revision.CRUD) {
			if (currentChangeSet() != null)
				reg = currentChangeSet().getItem();
		}

		// Passes true only on success, so the level's transaction learns whether it failed.
		currentState.transaction.pop(!fail);
		stack.pop();

		if (stack.isEmpty()) {
			currentState = null;
		} else {
			currentState = stack.lastElement();
			// If we have a register, and it was not from this tree, add it to
			// registry
			if (reg != null && !fail) {
				ChangeSet curChangeSet = currentChangeSet();
				if (curChangeSet == null
						|| !curChangeSet.getTypeName().equals(
								reg.getTypeName())) {
					pushRegister(reg);
				}
			}
		}
	}

	/**
	 * Create local version of CRUD item
	 * 
	 * @param type
	 * @return local item
	 */
	protected ChangeSet createObject(String type) {
		ChangeSet create = getTransaction().createObject(type);
		pushRegister(create);
		currentState.changeSet = create;
		return create;
	}

	/**
	 * Modify local version of CRUD item
	 * 
	 * @param type
	 * @return local item
	 */
	protected ChangeSet modifyObject(String type) throws TreeModelException {
		// Looks through all levels, innermost first, so an item registered by an enclosing tree
		// can be modified here.
		AttributeMap r = getRegister(type);
		if (r == null) {
			throw new TreeModelException("CRUD item not found (" + type + ")");
		}
		ChangeSet modify = getTransaction().modifyObject(r);
		pushRegister(modify);
		currentState.changeSet = modify;
		return modify;
	}

	public ChangeSet deleteObject(String type) throws TreeModelException {
		AttributeMap r = getRegister(type);
		if (r == null) {
			throw new TreeModelException("CRUD item not found (" + type + ")");
		}
		ChangeSet delete = getTransaction().deleteObject(r);
		removeFromRegistry(delete);
		return delete;
	}

	protected Revision currentTree() {
		return currentState.tree;
	}

	protected boolean isEmpty() {
		return currentState == null;
	}

	/**
	 * Get register matching type
	 * 
	 * @param type
	 * @return register (or null)
	 */
	public AttributeMap getRegister(String type) {
		if (type != null) {
			// Innermost level wins when several levels hold the same type. The result is looked up
			// again through the current transaction.
			for (int i = stack.size() - 1; i >= 0; --i) {
				State st = stack.elementAt(i);
				Hashtable<String, AttributeMap> s = st.registry;
				if (s.containsKey(type)) {
					AttributeMap r = s.get(type);
					return getTransaction().getObject(r);
				}
			}
		}
		return null;
	}

	/**
	 * Add a register value
	 * 
	 * @param value
	 */
	public void pushRegister(AttributeMap value) {
		if (value != null) {
			Hashtable<String, AttributeMap> s = currentState.registry;
			s.put(value.getTypeName(), value);
		}
	}

	/**
	 * Remove from registry
	 * 
	 * @param value
	 */
	public void removeFromRegistry(AttributeMap value) {
		String type = value.getTypeName();
		// Removes the entry from every level, but only where the stored item has the same UUID.
		// Another item of the same type is kept.
		for (int i = stack.size() - 1; i >= 0; --i) {
			State st = stack.elementAt(i);
			Hashtable<String, AttributeMap> s = st.registry;
			if (s.containsKey(type)) {
				AttributeMap reg = s.get(type);
				if (reg.getUUID().equals(value.getUUID()))
					s.remove(type);
			}
		}
	}

	/**
	 * Retrieve a value from the answer map if it exists
	 * 
	 * @param nodeId
	 * @return answer value (or null)
	 */
	public Value getAnswer(UUID nodeId) {
		// Newest answer wins if a node was answered more than once. nodeId must not be null.
		for (int i = answers.size() - 1; i >= 0; --i) {
			HistoryEntry ent = answers.elementAt(i);
			Answer a = ent.answer;
			if (nodeId.equals(a.getNodeId())) {
				return a.getValue();
			}
		}
		return null;
	}

	/**
	 * @return current CRUD object
	 */
	public ChangeSet currentChangeSet() {
		return currentState.changeSet;
	}

	/**
	 * Set the current node and prepopulated answer
	 * 
	 * @param node
	 * @param prepopulated
	 */
	private void setCurrentNode(Node node, Value prepopulated) {
		this.currentNode = node;
		this.prepopulated = prepopulated;
	}

	public Node getCurrentNode() {
		return currentNode;
	}

	public Value getPrepopulated() {
		return prepopulated;
	}

	/**
	 * Set section title
	 * 
	 * @param sectionTitle
	 */
	public void setSectionTitle(String sectionTitle) {
		currentState.sectionTitle = sectionTitle;
	}

	/**
	 * @return section title
	 */
	public String getSectionTitle() {
		return currentState.sectionTitle;
	}

	/**
	 * Store finish nodes
	 * 
	 * @param nodes
	 */
	protected void setFinishNodes(Vector<byte[]> nodes) {
		currentState.finishNodes = nodes;
	}

	/**
	 * @return finish nodes
	 */
	protected Vector<byte[]> getFinishNodes() {
		return currentState.finishNodes;
	}

	/**
	 * Store subtree node
	 * 
	 * @param subnode
	 */
	protected void setSubtreeNode(Node subnode) {
		currentState.subtreeNode = subnode;
	}

	/**
	 * @return subtree node
	 */
	protected Node getSubtreeNode() {
		return currentState.subtreeNode;
	}

	/**
	 * Can we go back from here?
	 * 
	 * @return allowed?
	 */
	public boolean allowBack() {
		HistoryEntry a = getBackNode();
		// True also when there is no back target, because going back then means cancelling.
		return a == null || a.back != NodeCallback.DISABLE_BACK;
	}

	/**
	 * Can we go forward from here?
	 * 
	 * @return allowed?
	 */
	public boolean allowNext() {
		return true;
	}

	/**
	 * Get node
	 * 
	 * @param id
	 * @return node
	 */
	public Node getNode(UUID id) {
		if (id == null)
			return null;
		// Only nodes of the current tree are found. Ids from other trees give null.
		return currentState.questions.get(id);
	}

	/**
	 * Ensure node is current
	 * 
	 * @param node
	 * @throws TreeModelException
	 */
	public void checkCurrent(Node node) throws TreeModelException {
		// Compares by identity, so an equal but distinct Node instance is rejected.
		if (currentNode != node)
			throw new TreeModelException("Invalid node");
	}

	public Transaction getTransaction() {
		return currentState.transaction;
	}

	public Value popForwardHistory(UUID id) {
		return forwardHistory.remove(id);
	}

	/**
	 * Entering subtree
	 * 
	 * @param node
	 * @throws TreeModelException
	 */
	private void enterSubtree(Node node) throws TreeModelException {

		// Grab tree and start node
		NodeArgs.Subtree st = NodeArgs.Subtree.fromBytes(node.getArgs());
		UUID subtree = UUID.from(st.getSubtree());
		UUID startNode = UUID.from(st.getStartNode());

		Revision rev = trees.get(subtree);
		if (rev == null)
			throw new TreeModelException("Tree not found (" + subtree + ")");
		// The state is pushed before the finish nodes, subtree node and title are stored, because
		// those setters write into the new top state. The start node is then looked up inside the
		// subtree.
		pushState(rev);

		// Store finish nodes and start node
		setFinishNodes(st.getFinishNodesVector());
		setSubtreeNode(node);

		// Find the start node
		Node start = getNode(startNode);
		if (start == null)
			throw new TreeModelException("Start node not found: " + startNode);
		else if (start.getType() != 1)
			throw new TreeModelException("Invalid start node");

		// Store section/title
		setSectionTitle(StringFormatter.format(start.getText(), this));

		// Record the subtree node; it is skipped when going back
		addAnswer(node, (Value) null, NodeCallback.SKIP_BACK);

		// Are we a CRUD subtree? If so, create/modify object
		startSubtree(start);
	}

	/**
	 * Start a subtree
	 * 
	 * @param start
	 * @throws TreeModelException
	 */
	private void startSubtree(Node start) throws TreeModelException {
		Revision rev = currentTree();

		Answer a = new Answer();

		if (rev.getType() == Revision.CRUD) {
			// Get CRUD type from rev
			String type = rev.getCrudType();

			// Create or modify object
			NodeArgs.Start startArgs = NodeArgs.Start.fromBytes(start.getArgs());
			if (startArgs.getCreate()) {
				createObject(type);
			} else {
				modifyObject(type);
			}

			// Answer start node with CRUD object
			a.setValue(DataUtils.createValue(currentChangeSet().getUUID()));
		}

		addAnswer(start, a, NodeCallback.SKIP_BACK);

		// Find the first node
		Node next = getNode(UUID.from(start.getNextNode(0)));
		switchTo(next, null);
	}

	/**
	 * Leaving subtree
	 * 
	 * @param node
	 * @throws TreeModelException
	 */
	private void exitSubtree(Node node) throws TreeModelException {
		// Find exit nodes
		Vector<byte[]> finishnodes = getFinishNodes();
		// Both are read before popState, because they belong to the level being left.
		Node subtree = getSubtreeNode();

		// Pop layer
		popState(false);

		// Found?
		if (isEmpty()) {
			// All done!
			close(false, node);
		} else {
			// Find the right node
			UUID nodeid = UUID.from(node.getId());
			int output = -1;
			// With duplicate ids the last match is used. Its index selects the subtree node's
			// output in the parent tree.
			for (int i = 0; i < finishnodes.size(); ++i) {
				byte[] id = finishnodes.elementAt(i);
				if (nodeid.equals(id)) {
					output = i;
				}
			}
			if (output == -1) {
				// Something has gone wrong
				throw new TreeModelException("Unknown finish node: " + nodeid);
			}
			// DISABLE_BACK keeps going back from crossing into the finished subtree.
			addAnswer(node, (Value) null, NodeCallback.DISABLE_BACK);
			// Go to next node
			goToNext(subtree, output);
		}
	}

	/**
	 * Jump to node
	 * 
	 * @param next
	 * @param prepopulated
	 * @throws TreeModelException
	 */
	private void switchTo(Node next, Value prepopulated)
			throws TreeModelException {
		if (next == null)
			throw new TreeModelException("No next node");
		int type = next.getType();
		if (type == 5) {
			// Enter a subtree at the entry point of the subtree
			enterSubtree(next);
		} else if (type == 2) {
			// Finish node of a subtree
			exitSubtree(next);
		} else {
			// Otherwise just go to the node
			setCurrentNode(next, prepopulated);
		}
	}

	/**
	 * Go to the next node
	 * 
	 * @param from
	 *            Node we are leaving (must be current node)
	 * @param output
	 *            Output node
	 * @throws TreeModelException
	 */
	public void goToNext(Node from, int output) throws TreeModelException {
		UUID nextId;
		// A node with no outputs finishes the session whatever output is given. A node with
		// outputs needs 0 <= output < count. For example, output 2 with 2 outputs throws.
		if (output >= 0 && output < from.getNextNodeCount()) {
			nextId = UUID.from(from.getNextNode(output));
		} else if (from.getNextNodeCount() > 0) {
			throw new TreeModelException("Output was " + output
					+ " but we only have " + from.getNextNodeCount() + " nodes");
		} else {
			nextId = null;
		}
		Node next = getNode(nextId);
		if (next != null) {
			switchTo(next, popForwardHistory(nextId));
		} else {
			// Also reached when the next id is not in the current tree. This closes normally
			// without a finish message.
			close(false, null);
		}
	}

	/**
	 * Add an answer to the history
	 * 
	 * @param node
	 * @param val
	 * @param backInfo
	 */
	public void addAnswer(Node node, Answer val, int backInfo) {
		val.setNodeId(node.getId());
		// Time is in whole seconds since the epoch.
		val.setAnsweredTime(System.currentTimeMillis() / 1000);
		pushAnswer(val, node, backInfo);
	}

	/**
	 * Add an answer to the history
	 * 
	 * @param node
	 * @param val
	 * @param backInfo
	 */
	public void addAnswer(Node node, Value val, int backInfo) {
		Answer a = new Answer();
		a.setValue(val);
		addAnswer(node, a, backInfo);
	}

	/**
	 * Close the session
	 * 
	 * @param cancel
	 * @param finishNode
	 */
	private synchronized void close(boolean cancel, Node finishNode) {
		open = false;
		canceled = cancel;
		currentNode = null;

		// Collapse to top (depending on cancel mode)
		if (cancel) {
			// On cancel every level, including the root, is popped as failed. A normal finish
			// leaves the stack as it is.
			while (!stack.isEmpty()) {
				popState(true);
			}
		}

		// Set message
		if (!cancel && finishNode != null) {
			finishMessage = finishNode.getText();
			// Empty finish text is reported as no message (null).
			if (finishMessage.length() == 0)
				finishMessage = null;
		}
	}

	/**
	 * Cancel the session
	 */
	public void cancel() {
		close(true, null);
	}

	public synchronized boolean isOpen() {
		return open;
	}

	public synchronized boolean isCanceled() {
		return canceled;
	}

	public synchronized String getFinishMessage() {
		return finishMessage;
	}

	/**
	 * Represents a history entry
	 * 
	 */
	protected static class HistoryEntry {
		Answer answer;
		Node node;
		int back;
	}

	/**
	 * State of one tree level on the stack
	 * 
	 */
	private class State {

		Revision tree;
		Hashtable<UUID, Node> questions;
		Transaction transaction;
		ChangeSet changeSet;
		Vector<byte[]> finishNodes = null;
		Node subtreeNode = null;
		String sectionTitle = null;
		Hashtable<String, AttributeMap> registry = new Hashtable<String, AttributeMap>();

		/**
		 * Create
		 */
		State(Revision t) {
			tree = t;
			questions = new Hashtable<UUID, Node>();
			// A null tree gives a level with no nodes.
			if (t != null) {
				for (int i = 0; i < t.getNodeCount(); ++i) {
					Node q = t.getNode(i);
					questions.put(UUID.from(q.getId()), q);
				}
			}
		}

	}

}
