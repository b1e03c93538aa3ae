/*
 * Walks one question tree. It passes the registry's current node to its handler, and the handler
 * answers through the NodeCallback methods, which record the answer, move the registry and run
 * doUI again. When the registry stops being open, or on cancel, the session closes once, queues
 * the answer set unless canceled, and tells the listener. Call start after construction.
 */
package com.brinorio.qa;

import com.brinorio.Settings;
import com.brinorio.TimeFormat;
import com.brinorio.data.UUID;
import com.brinorio.log.Logger;
import com.brinorio.messages.Answer;
import com.brinorio.messages.AnswerSet;
import com.brinorio.messages.Node;
import com.brinorio.messages.Revision;
import com.brinorio.messages.StfMessage;
import com.brinorio.messages.Value;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.Transaction;

public class QASession implements NodeCallback {
	private static Logger log = Logger.get("QASession");
		
	private QAService qa;
	private Node entryPoint;
	private SessionListener listener;
	private Registry registry;
	private TreeUI treeUI;
	private Revision tree;
	
	private long startedAt;
	private boolean open = true;
	private boolean continuing = false;
	private int doUICalls = 0;
	
	/**
	 * Builds a registry over a new transaction, loads all trees, pushes the chosen tree's state,
	 * titles the section with the entry text and pushes the user object as a register.
	 */
	protected QASession(QAService qa, UUID tree, Node entryPoint, SessionListener listener) {
		this.qa = qa;
		this.entryPoint = entryPoint;
		this.listener = listener;
		this.registry = new Registry(new Transaction(qa.getStf(), qa.getContext(), qa.getLocation()));
		this.treeUI = qa.getTreeUI();
		registry.setTrees(qa.allTrees());
		this.tree = qa.getTree(tree);
		registry.pushState(this.tree);
		registry.setSectionTitle(entryPoint.getText());
		Settings settings = this.qa.getSettings();
		AttributeMap self = settings.getUserObject();
		registry.pushRegister(self);
	}
	
	/**
	 * Reuses the given registry as it stands; tree stays null, so the answer set carries no
	 * revision.
	 */
	protected QASession(QAService qa, Registry registry, SessionListener listener) {
		this.qa = qa;
		this.registry = registry;
		this.listener = listener;
		this.treeUI = qa.getTreeUI();
		continuing = true;
	}
	
	public void start() {
		startedAt = System.currentTimeMillis();
		try {
			if (continuing) {
				doUI();
			} else {
				registry.startAt(entryPoint);
				doUI();
			}
		} catch (TreeModelException e) {
			handleError(e);
		}
	}
	
	private void confirmedCancel() {
		// Shows the time since start in the prompt. The second runnable resumes the current node
		// if there is one, and cancels if that fails.
		String elapsedTime = TimeFormat.getElapsedTime(System.currentTimeMillis() - startedAt, true, false, false);
		String message = "Are you sure you want to cancel? You will lose any data you entered in the last " + elapsedTime + ".";
		treeUI.confirm("Cancel", message, new Runnable() {
			public void run() {
				cancel();
			}
		}, new Runnable() {
			public void run() {
				if (registry.getCurrentNode() != null) {
					try {
						doUI();
					} catch (TreeModelException e) {
						treeUI.displayError("Error", e);
						cancel();
					}
				}
			}
		});
	}
	
	public void cancel() {
		registry.cancel();
		close();
	}
	
	/**
	 * Runs only once because of the open flag; a listener exception is logged and shown, not
	 * rethrown.
	 */
	private void close() {
		if (open) {
			open = false;
			if (!registry.isCanceled()) {
				sendAnswers();
			}
			if (listener != null) {
				try {
					listener.sessionComplete(registry.isCanceled(), registry.getFinishMessage());
				} catch (Exception e) {
					log.error("QA Listener error",e);
					treeUI.displayError("Error",e);
				}
			}
		}
	}
	
	/**
	 * Sends the answers of the session, after the CRUD of its objects, with the
	 * location where it ended.
	 */
	private void sendAnswers() {
		AnswerSet answers = new AnswerSet();
		if (tree != null) {
			answers.setRevision(tree.getId());
		}
		// Sends times in seconds, so 12,345 ms becomes 12.
		answers.setStartTime(startedAt / 1000);
		answers.setEndTime(System.currentTimeMillis() / 1000);
		answers.setCanceled(registry.isCanceled());
		for (int i = 0; i < registry.getAnswerCount(); i++) {
			answers.addAnswer(registry.getAnswer(i).answer);
		}
		// Attaches only the reference here; LocationBlob queues the data later, or queues the bare
		// reference if no location is found.
		answers.setLocation(new LocationBlob(qa.getLocation(), qa.getStf()).getBlobReference());
		qa.getStf().enqueue(StfMessage.ANSWER_SET, answers);
	}
	
	private void handleError(Exception e) {
		e.printStackTrace();
		Node current = registry.getCurrentNode();
		if (current == null) {
			log.error("Tree error (no node)",e);
		} else {
			log.error("Tree error at " + current.getType() + "|" + UUID.from(current.getId()),e);
		}
		treeUI.displayError("Tree Error",e);
		// When back is disabled, tries one step back and redisplays; otherwise, or if that fails,
		// cancels.
		if (registry.getBackStatus() == NodeCallback.DISABLE_BACK) {
			try {
				registry.goBack(null, null);
				doUI();
			} catch (Exception e2) {
				log.error("", e2);
				cancel();
			}
		} else {
			cancel();
		}
	}
	
	@Override
	public void nodeCompleteAnswer(Node node, Answer answer, int result, int allowBack) {
		try {
			registry.checkCurrent(node);
		} catch (TreeModelException e) {
			handleError(e);
			return;
		}
		// Treats a negative result as an error, because an answer result cannot go back.
		if (result < 0) {
			handleError(new TreeModelException("Cannot go back"));
		} else {
			try {
				registry.addAnswer(node, answer, allowBack);
				registry.goToNext(node, result);
				doUI();
			} catch (Exception e) {
				handleError(e);
			}
		}		
	}
	
	@Override
	public void nodeComplete(Node node, Value answer, int result, int allowBack) {
		try {
			registry.checkCurrent(node);
			// BACK steps back with the value. CANCEL asks for confirmation only when the back
			// status equals BACK. Any other result records the answer and advances.
			if (result == NodeCallback.BACK) {
				registry.goBack(node, answer);
				doUI();
			} else if (result == NodeCallback.CANCEL) {
				int back = registry.getBackStatus();
				if (back == NodeCallback.BACK) {
					confirmedCancel();
				} else {
					cancel();
				}
			} else {
				registry.addAnswer(node, answer, allowBack);
				registry.goToNext(node, result);
				doUI();
			}
		} catch (Exception e) {
			handleError(e);
		}		
	}
	
	private void doUI() throws TreeModelException {
		// Guards against recursive and repeated calls (e.g. from double clicking);
		// nested calls are counted and handled by the outer loop instead
		if (++doUICalls <= 1) {
			// For example, the outer call sets the count to 1. A synchronous callback's nested
			// doUI raises it to 2 and returns, and the finally drops it to 1, so the loop runs
			// again for the new current node and ends at 0.
			while (doUICalls > 0) {
				try {
					if (registry.isOpen()) {
						Node currentNode = registry.getCurrentNode();
						Value prepopulated = registry.getPrepopulated();
						NodeHandler handler = qa.getHandler(currentNode);
						if (handler == null) {
							log.error("No handler for node type #" + currentNode.getType() + ": '" + currentNode.getText() + "'");
							throw new TreeModelException("This functionality is not supported in this version. Please upgrade to the latest version of the application.");
						} else {
							handler.handle(registry, currentNode, prepopulated, this);
						}
					} else {
						close();
					}
				} finally {
					doUICalls--;
				}
			}
		}
	}
	
	
	
	public Registry getRegistry() {
		return registry;
	}
	
	public boolean closed() {
		return !open;
	}
}
