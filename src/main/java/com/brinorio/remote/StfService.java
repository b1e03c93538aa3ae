/*
 * Sends queued messages in batches through the remote service as a scheduled task. enqueue
 * serialises a protobuf message into the queue and calls processQueue, which schedules this task
 * while the service runs and unsent messages wait. start marks every waiting message busy and
 * sends them together as one Stf call; on success the RequestListener removes them from the queue
 * and reschedules, and on error it releases them with later so a future run retries them.
 */
package com.brinorio.remote;

import com.brinorio.Service;
import com.brinorio.Task;
import com.brinorio.TaskListener;
import com.brinorio.TaskScheduler;
import com.brinorio.log.Logger;
import com.brinorio.messages.Request;
import com.brinorio.messages.Stf;
import com.brinorio.messages.StfMessage;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class StfService implements Service, Task {
	private final StfQueue queue;

	private TaskScheduler scheduler;

	private boolean running = true;

	private RemoteService remoteService;

	private static Logger log = Logger.get("StfService");

	/**
	 * Shared by generateId to tell apart ids made in the same millisecond.
	 */
	private static int counter = 0;

	private TaskListener listener;

	private class RequestListener implements RemoteRequestListener {
		Vector<StfMessage> messages;

		public RequestListener(Vector<StfMessage> messages) {
			this.messages = messages;
		}

		public void requestResponse(RemoteRequest request, byte[] data) {
			messagesDone(messages);
		}

		public void requestCanceled(RemoteRequest request) {
			// Only the status is reported; the batch's messages are neither dequeued nor released
			// here.
			listener.statusUpdate(StfService.this, CANCELED, null);
		}

		public void requestError(RemoteRequest request, Exception ex) {
			messagesFailed(messages, ex);
		}
	}

	public static long generateId() {
		// The shift leaves the low 16 bits for the counter, so two ids made in the same
		// millisecond T are T·65536+1 and T·65536+2.
		return (System.currentTimeMillis() << 16L) + ++counter;
	}

	public StfService(StfQueue queue, RemoteService remoteService, TaskScheduler scheduler) {
		this.queue = queue;
		this.remoteService = remoteService;
		this.scheduler = scheduler;
	}

	public long enqueue(int type, Message message) {
		try {
			return enqueue(type, message, null, true);
		} catch (IOException e) {
			// Only enqueueAttachment declares IOException and the no-file path skips it, so the
			// checked exception is wrapped here instead of declared.
			throw new RuntimeException(e);
		}
	}

	public long enqueueAttachment(int type, Message message, File file) throws IOException {
		return enqueue(type, message, file, true);
	}

	public long enqueue(int type, Message message, File file, boolean process) throws IOException {
		log.info("enqueue");

		StfMessage msg = new StfMessage();
		if (message != null)
			msg.setMessage(ProtoUtil.messageToBytes(message));
		msg.setType(type);

		long id;
		if (file == null)
			id = queue.enqueue(msg);
		else
			id = queue.enqueueAttachment(msg, file);

		if (process)
			processQueue();

		return id;
	}

	@Override
	public int getPriority() {
		return 2;
	}

	@Override
	public boolean start(TaskListener listener) throws Exception {
		this.listener = listener;

		Vector<StfMessage> messages = queue.waitingMessages(true);
		if (messages.isEmpty()) {
			log.trace("No S&F messages");
			return false;
		}

		Stf m = new Stf();
		m.setMessageVector(messages);

		try {
			log.trace("Sending S&F messages");
			remoteService.call(Request.STF, m, new RequestListener(messages));
			return true;
		} catch (IOException ex) {
			log.error("Unable to make S&F call", ex);
			messagesFailed(messages, ex);
			return true;
		}
	}

	@Override
	public void cancel() {
		// Can't be cancelled
	}

	private void messagesFailed(Vector<StfMessage> v_messages, Exception ex) {
		// Protocol errors are logged as errors, other failures only as warnings.
		if (ex instanceof ProtobufException)
			log.error("S&F failed", ex);
		else
			log.warn("S&F failed", ex);

		for (int i = 0; i < v_messages.size(); i++) {
			StfMessage message = v_messages.elementAt(i);
			// Clearing busy makes these messages waiting again for the next processQueue.
			queue.later(message.getId());
		}

		listener.statusUpdate(this, FAILED, ex);
	}

	private void messagesDone(Vector<StfMessage> v_messages) {
		log.trace("S&F completed");

		for (int i = 0; i < v_messages.size(); i++) {
			StfMessage m = v_messages.elementAt(i);
			queue.dequeue(m.getId());
		}

		listener.statusUpdate(this, COMPLETE, null);
		// Sends any messages queued while this batch was in flight.
		processQueue();
	}

	public void processQueue() {
		if (running && queue.haveWaitingMessages())
			scheduler.schedule(this);
	}

	@Override
	public void close() {
		running = false;
	}

	@Override
	public String toString() {
		return "S&F Service";
	}

	public StfQueue getQueue() {
		return queue;
	}

	public boolean haveMessages() {
		// Counts busy messages too, unlike haveWaitingMessages.
		return queue.size() > 0;
	}

}
