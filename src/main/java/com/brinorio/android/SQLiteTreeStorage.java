/*
 * Keeps an in-memory table of tree revisions keyed by id, loaded from the cache's "_tree_revision"
 * objects, plus the ids of the revisions typed as roots. reloadTrees must run before lookups find
 * anything, since the constructor starts with an empty table.
 */
package com.brinorio.android;

import com.brinorio.data.UUID;
import com.brinorio.log.Logger;
import com.brinorio.messages.Revision;
import com.brinorio.qa.QAListener;
import com.brinorio.qa.TreeStorage;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

public class SQLiteTreeStorage extends TreeStorage {

	private static Logger log = Logger.get("TreeStorage");

	private GenericSQLiteCache cache;
	private Hashtable<UUID, Revision> trees;
	private Vector<QAListener> listeners = new Vector<QAListener>();
	private Vector<UUID> roots = new Vector<UUID>();

	public SQLiteTreeStorage( GenericSQLiteCache cache_ ) {
		trees = new Hashtable<UUID, Revision>();
		this.cache = cache_;
	}

	/**
	 * The live table is returned, not a copy.
	 */
	public synchronized Hashtable<UUID, Revision> allTrees() {
		return trees;
	}

	public void close() {
		// Empties the table but leaves the root list as it is.
		trees.clear();
	}

	public synchronized UUID getOnlyRoot() {
		// Null when there are no roots or more than one.
		return roots.size() != 1 ? null : roots.elementAt(0);
	}

	public synchronized Revision getTree(UUID id) {
		if(id == null) return null;
		Revision blob = trees.get(id);
		if(blob == null) {
			log.warn("Tree with id " + id + " not found");
		}
		return blob;
	}

	/**
	 * Reloads all tree revisions from the cache and collects the root trees.
	 */
	public synchronized void reloadTrees() {
		roots.removeAllElements();
		Collection<GenericSQLiteCache.CachedObject> objects = cache.getAll("_tree_revision");
		// A new table is filled and then swapped in, so a table returned earlier by allTrees keeps
		// the old revisions.
		Hashtable<UUID, Revision> trees = new Hashtable<UUID, Revision>();
		for(GenericSQLiteCache.CachedObject obj : objects) {
			Revision rev = Revision.fromBytes(obj.getData());
			trees.put(obj.getId(), rev);
			// The root list is cleared in place first, so it holds only roots found in this
			// reload.
			if(rev.getType() == Revision.ROOT) {
				roots.addElement(obj.getId());
			}
		}
		this.trees = trees;
	}

	public synchronized Vector<UUID> getRootTrees() {
		return roots;
	}

	public void addListener(QAListener listener) {
		listeners.addElement(listener);
	}

	public void removeListener(QAListener listener) {
		listeners.removeElement(listener);
	}

}
