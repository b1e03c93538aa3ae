package com.brinorio.remote;

import com.brinorio.messages.StfMessage;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Store-and-forward queue. Ids returned by enqueue are the keys for busy, later and dequeue, and
 * busy messages are not waiting.
 */
public interface StfQueue {

	long enqueue(StfMessage m);

	long enqueueAttachment(StfMessage m, File file) throws IOException;

	/**
	 * Atomically load, lock & return all waiting messages
	 */
	Vector<StfMessage> waitingMessages(boolean lock) throws IOException;

	/**
	 * Mark the specified message as busy.
	 */
	void busy(long id);

	/**
	 * Mark the specified message as later.
	 */
	void later(long l);

	boolean haveWaitingMessages();

	void dequeue(long l);

	int size();

}
