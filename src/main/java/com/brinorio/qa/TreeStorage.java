package com.brinorio.qa;

import com.brinorio.data.UUID;
import com.brinorio.messages.Node;
import com.brinorio.messages.Revision;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This defines how the TreeModel finds trees
 * 
 */
public abstract class TreeStorage {

	/**
	 * @param tree
	 * @return entry points
	 */
	public synchronized Node[] getEntryPoints(UUID tree) {
		// getTree is called while holding this object's lock.
		Revision t = getTree(tree);
		if (t == null)
			return new Node[0];
		Vector<Node> ep = new Vector<Node>();
		for (int i = 0; i < t.getNodeCount(); ++i) {
			Node n = t.getNode(i);
			// Node type 1: entry point
			if (n.getType() == 1)
				ep.addElement(n);
		}
		Node[] items = new Node[ep.size()];
		ep.copyInto(items);
		return items;
	}

	/**
	 * Find entry point of tree
	 * 
	 * @param tree
	 * @return entry point (or null if there is not exactly one)
	 */
	public synchronized Node getEntryPoint(UUID tree) {
		Node[] entryPoints = getEntryPoints(tree);
		// Returns null for no entry points and also for several, so callers cannot tell the two
		// apart.
		return entryPoints.length == 1 ? entryPoints[0] : null;
	}

	/**
	 * Add QA listener
	 * 
	 * @param l
	 */
	public abstract void addListener(QAListener l);

	/**
	 * Remove QA listener
	 * 
	 * @param l
	 */
	public abstract void removeListener(QAListener l);

	/**
	 * Reload trees
	 */
	public abstract void reloadTrees();

	/**
	 * @param treeid
	 * @return tree (or null)
	 */
	public abstract Revision getTree(UUID treeid);

	/**
	 * @return hash of all trees (by ID)
	 */
	public abstract Hashtable<UUID, Revision> allTrees();

	/**
	 * @return the unique root tree
	 */
	public abstract UUID getOnlyRoot();

	/**
	 * @return vector of all root trees
	 */
	public abstract Vector<UUID> getRootTrees();

	/**
	 * Close everything
	 */
	public abstract void close();

}
