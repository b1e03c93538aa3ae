/*
 * Keeps queued messages in memory in insertion order, each with a busy flag. enqueue assigns an id
 * from StfService.generateId; waitingMessages hands out non-busy messages and can mark them busy,
 * later clears the flag so they are handed out again, and dequeue removes them for good.
 * Attachments are not stored; only the message is queued.
 */
package com.brinorio.remote;

import com.brinorio.messages.StfMessage;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class MemoryStfQueue implements StfQueue {
	private static class QueuedItem {
		private StfMessage message;
		private boolean busy;

		private QueuedItem(StfMessage m) {
			message = m;
		}
	}

	private Vector<QueuedItem> queue = new Vector<QueuedItem>();

	/**
	 * Returns null when no id matches, because the for-loop update resets item after each miss.
	 */
	private synchronized QueuedItem getItem(long id) {
		QueuedItem item = null;
		for (Iterator<QueuedItem> itt = queue.iterator(); itt.hasNext(); item = null) {
			item = itt.next();
			if (item.message.getId() == id)
				break;
		}

		return item;
	}

	@Override
	public synchronized long enqueue(StfMessage m) {
		m.setId(StfService.generateId());
		queue.add(new QueuedItem(m));
		return m.getId();
	}

	@Override
	public long enqueueAttachment(StfMessage m, File file) throws IOException {
		return enqueue(m);
	}

	@Override
	public synchronized void busy(long stfid) {
		getItem(stfid).busy = true;
	}

	@Override
	public synchronized void dequeue(long stfid) {
		// Removes only the first message with this id; an unknown id changes nothing.
		for (int i = 0; i < queue.size(); i++) {
			QueuedItem item = queue.get(i);
			if (item.message.getId() == stfid) {
				queue.remove(item);
				break;
			}
		}
	}

	@Override
	public synchronized void later(long stfid) {
		getItem(stfid).busy = false;
	}

	@Override
	public synchronized Vector<StfMessage> waitingMessages(boolean markAsBusy) {
		Vector<StfMessage> vec = new Vector<StfMessage>();
		Iterator<QueuedItem> itt = queue.iterator();
		do {
			if (!itt.hasNext())
				break;
			QueuedItem item = itt.next();
			if (!item.busy) {
				vec.add(item.message);
				if (markAsBusy)
					item.busy = true;
			}
		} while (true);
		return vec;
	}

	@Override
	public synchronized boolean haveWaitingMessages() {
		Iterator<QueuedItem> itt = queue.iterator();
		// Walks until a non-busy item is found; true means at least one message is waiting.
		do {
			if (!itt.hasNext())
				return false;
		} while (itt.next().busy);
		return true;
	}

	@Override
	public int size() {
		return queue.size();
	}
}
