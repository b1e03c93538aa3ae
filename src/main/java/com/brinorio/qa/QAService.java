/*
 * Runs question trees. It keeps a table of node handlers keyed by node type, gives synchronized
 * access to the trees in TreeStorage, and creates the QASession objects that walk a tree. Sessions
 * reach the UI, location, STF and settings through its getters. It refuses a new session while the
 * current one has not closed, and it loads the trees from storage in the constructor.
 */
package com.brinorio.qa;

import com.brinorio.Service;
import com.brinorio.Settings;
import com.brinorio.data.UUID;
import com.brinorio.location.LocationService;
import com.brinorio.log.Logger;
import com.brinorio.messages.Node;
import com.brinorio.messages.Revision;
import com.brinorio.objects.Context;
import com.brinorio.remote.StfService;

import java.util.Hashtable;
import java.util.Vector;

public class QAService implements Service {
	private static Logger log = Logger.get("QAService");
	
	/**
	 * Maps a node type to its handler; a later registration for the same type replaces the earlier
	 * one.
	 */
	private Hashtable<Integer, NodeHandler> handlers = new Hashtable<Integer, NodeHandler>();
	private TreeStorage storage;
	private TreeUI treeUI;
	private LocationService location;
	private StfService stf;
	private Context context;
	private Settings settings;
	
	/**
	 * Holds the most recent session, which a new one may replace only once it reports closed.
	 */
	private QASession currentSession;
	
	public QAService(
			TreeStorage storage,
			TreeUI treeUI,
			Context context, 
			LocationService location,
			StfService stf,
			Settings settings) {
		this.storage = storage;
		this.treeUI = treeUI;
		this.location = location;
		this.stf = stf;
		this.context = context;
		this.settings = settings;
		reloadTrees();
	}
	
	public TreeUI getTreeUI() {
		return treeUI;
	}
	
	protected LocationService getLocation() {
		return location;
	}
	
	protected StfService getStf() {
		return stf;
	}
	
	protected Settings getSettings() {
		return settings;
	}
	
	protected Context getContext() {
		return context;
	}
	
	/**
	 * Cancels any current session before closing storage; afterwards getLocation and getStf return
	 * null.
	 */
	public synchronized void close() {
		closeSession();
		storage.close();
		location = null;
		stf = null;
	}
	
	public void registerHandler(int questionType, NodeHandler handler) {
		handlers.put(questionType, handler);
	}
	
	public void registerHandler(NodeHandler handler) {
		int[] types = handler.getNodeTypes();
		for (int type : types) {
			registerHandler(type, handler);
		}
	}
	
	/**
	 * Returns null when no handler is registered for the node's type, which QASession reports as
	 * unsupported.
	 */
	public NodeHandler getHandler(Node question) {
		return handlers.get(new Integer(question.getType()));
	}
	
	public synchronized UUID getOnlyRoot() {
		return storage.getOnlyRoot();
	}
	
	public synchronized Vector<UUID> getRootTrees() {
		return storage.getRootTrees();
	}

	public synchronized Revision getTree(UUID id) {
		return storage.getTree(id);
	}
	
	public synchronized Hashtable<UUID, Revision> allTrees() {
		return storage.allTrees();
	}
	
	private synchronized void reloadTrees() {
		storage.reloadTrees();
	}
	
	public synchronized Node[] getEntryPoints(UUID tree) {
		return storage.getEntryPoints(tree);
	}
	
	public synchronized Node getEntryPoint(UUID tree) {
		return storage.getEntryPoint(tree);
	}
	
	private synchronized void closeSession() {
		if (currentSession != null) {
			currentSession.cancel();
			currentSession = null;
		}
	}

	
	/**
	 * Picks the entry node by index into getEntryPoints, so an index outside that array throws.
	 */
	public synchronized QASession newSession(UUID tree, int entry, SessionListener listener) {
		return newSession(tree, getEntryPoints(tree)[entry], listener);
	}

	/**
	 * Does not start the returned session; the caller must call start on it.
	 */
	public synchronized QASession newSession(UUID tree, Node entry, SessionListener listener)
			throws IllegalStateException {
		if (currentSession != null && !currentSession.closed()) {
			throw new IllegalStateException("A session is already open");
		} else {
			log.debug("New session");
			currentSession = new QASession(this, tree, entry, listener);
			return currentSession;
		}
	}
	
	/**
	 * Keeps the registry's current position, so start shows the current node without calling
	 * startAt.
	 */
	public synchronized QASession continueSession(Registry registry, SessionListener listener) 
			throws IllegalStateException {
		if (currentSession != null && !currentSession.closed()) {
			throw new IllegalStateException("A session is already open");
		} else {
			log.debug("Continue session");
			currentSession = new QASession(this, registry, listener);
			return currentSession;
		}
	}
	
	public String toString() {
		return "QA Service";
	}

	public TreeStorage getStorage() {
		return storage;
	}
}
