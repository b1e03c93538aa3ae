/*
 * Runs HTTP requests one at a time on a single background thread. call and customRequest build
 * requests through subclass factories and add them to a shared queue; the worker started by open
 * takes them in order and runs each outside the lock. The queue object is also the monitor for
 * currentRequest and for waking the worker, which lets cancelRequest interrupt the running request
 * and close stop the loop, after which queued requests are cancelled.
 */
package com.brinorio.remote;

import com.brinorio.Encoding;
import com.brinorio.SafeRunnable;
import com.brinorio.Settings;
import com.brinorio.data.UUID;
import com.ponderingpanda.protobuf.Message;

import java.io.IOException;
import java.util.Vector;

public abstract class AbstractHttpService implements RemoteService {
	protected boolean open = true;

	private Thread ioThread;

	/**
	 * The request the worker is running now; read and written under the queue lock.
	 */
	private BaseHttpRequest currentRequest;

	protected Settings settings;

	private String authHeader = null;

	private long lastKey = -1;

	private UUID lastUser = null;

	private final Vector<BaseHttpRequest> queue = new Vector<BaseHttpRequest>();

	private boolean running = true;

	private SafeRunnable runner = new SafeRunnable() {
		@Override
		public void runn() {
			while (running) {
				BaseHttpRequest request = null;
				synchronized (queue) {
					// Only taking the request happens under the lock, so callers can enqueue or
					// cancel while a request runs.
					if (!queue.isEmpty()) {
						request = queue.firstElement();
						currentRequest = request;
						queue.removeElementAt(0);
					} else {
						try {
							queue.wait();
						} catch (InterruptedException e) {
						}
					}
				}

				if (request != null)
					runRequest(request);

				synchronized (queue) {
					currentRequest = null;
				}

				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
				}
			}

			// Cancel whatever is still queued once the loop stops
			BaseHttpRequest request;
			do {
				synchronized (queue) {
					if (queue.isEmpty())
						break;
					request = queue.firstElement();
					queue.removeElementAt(0);
				}
				request.cancel();
			} while (true);
		}
	};

	public AbstractHttpService(Settings settings) {
		this.settings = settings;
	}

	private String getBaseUrl() {
		return settings.getBaseURL();
	}

	protected String getAuthenticatedUrl() {
		return getBaseUrl() + "rpc";
	}

	protected String getUnauthenticatedUrl() {
		return getBaseUrl() + "rpc";
	}

	/**
	 * Absolute http or https URLs pass through; anything else is appended to the base URL, so
	 * "upload_log" becomes the base URL followed by "upload_log".
	 */
	protected String getUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://"))
			return url;
		else
			return getBaseUrl() + url;
	}

	@Override
	public RemoteRequest call(int type, Message m, RemoteRequestListener listener) throws IOException {
		BaseHttpRequest hrequest = createRequest(type, m, listener);
		enqueueRequest(hrequest);
		return hrequest;
	}

	public RemoteRequest uploadLogFile(String contentType, byte[] data, RemoteRequestListener listener) {
		return customRequest("upload_log?imei=UNKNOWN", contentType, data, listener);
	}

	@Override
	public void close() {
		open = false;
		running = false;
		synchronized (queue) {
			queue.notifyAll();
		}
	}

	@Override
	public void open() {
		open = true;
		synchronized (queue) {
			// Starts the worker only once; checking ioThread under the lock keeps two open calls
			// from starting two threads.
			if (ioThread == null) {
				ioThread = new Thread(runner, "HttpService");
				ioThread.setPriority(3);
				ioThread.start();
			}
		}
	}

	@Override
	public void waitForAll() {
		throw new RuntimeException("Not implemented yet");
	}

	protected abstract BaseHttpRequest createRequest(int type, Message m, RemoteRequestListener listener)
			throws IOException;

	protected String httpAuth() {
		// Builds a Basic header from enrollment id and key, so id U with key 7 gives "Basic " plus
		// the base64 of "U:7", and reuses it until either value changes; returns null when not
		// enrolled.
		if (settings.isEnrolled()) {
			if (authHeader != null && settings.getEnrollmentId().equals(lastUser)
					&& settings.getKey() == lastKey)
				return authHeader;

			String basicAuth = settings.getEnrollmentId().toString() + ":" + settings.getKey();
			String basicHeader = Encoding.base64Encode(basicAuth.getBytes());
			authHeader = "Basic " + basicHeader;
			lastUser = settings.getEnrollmentId();
			lastKey = settings.getKey();

			return authHeader;
		} else {
			return null;
		}
	}

	protected void cancelRequest(BaseHttpRequest request) {
		synchronized (queue) {
			// Only the request now running leads to an interrupt of the worker thread; notifyAll
			// wakes the worker if it is waiting.
			if (currentRequest == request)
				ioThread.interrupt();
			queue.notifyAll();
		}
	}

	protected void enqueueRequest(BaseHttpRequest request) {
		synchronized (queue) {
			queue.addElement(request);
			queue.notifyAll();
		}
	}

	private void runRequest(BaseHttpRequest request) {
		request.doRequest();
	}

	@Override
	public String toString() {
		return "HTTP Service";
	}

	@Override
	public abstract RemoteRequest customRequest(String path, String contentType, byte[] data,
			RemoteRequestListener listener);
}
