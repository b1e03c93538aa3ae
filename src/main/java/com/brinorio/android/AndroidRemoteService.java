/*
 * Sends HTTP requests for the remote service layer on Android: customRequest carries a raw byte
 * payload and enqueues it, while createRequest only builds a protobuf request. Each
 * AndroidHttpRequest makes a fresh DefaultHttpClient and posts its entity, or issues a GET when
 * the content type is null. It requires status 200, reads the body and reports at most one outcome
 * to its listener. Completion, error and cancel all pass through the same respond guard, so
 * whichever comes first is delivered and later ones are silent. Enrolled devices get the
 * authenticated URL and an Authorization header.
 */
package com.brinorio.android;

import android.content.Context;

import com.brinorio.Settings;
import com.brinorio.log.Logger;
import com.brinorio.messages.Request;
import com.brinorio.messages.Response;
import com.brinorio.remote.AbstractHttpService;
import com.brinorio.remote.BaseHttpRequest;
import com.brinorio.remote.HttpException;
import com.brinorio.remote.ProtobufException;
import com.brinorio.remote.RemoteRequest;
import com.brinorio.remote.RemoteRequestListener;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AndroidRemoteService extends AbstractHttpService {
	
	private static Logger log = Logger.get("AndroidHttp");
	
	private Context context;
	
	public AndroidRemoteService(Context context, Settings parameters) {
		super(parameters);
		this.context = context;
	}
	
	/**
	 * The url is resolved through getUrl, and the auth header is attached only when enrolled. The
	 * request is enqueued before it is returned, so the caller gets a handle it can cancel.
	 * Passing a null contentType turns the request into a GET.
	 */
	public RemoteRequest customRequest(String url, String contentType, byte[] content, RemoteRequestListener listener) {
		url = getUrl(url);
		BaseHttpRequest request = new AndroidHttpRequest(url, content, listener);
		request.setContentType(contentType);
		if (settings.isEnrolled()) {
			request.setHttpAuth(httpAuth());
		}
		enqueueRequest(request);
		return request;
	}
	
	/**
	 * Throws IOException instead of building a request once the service is not open. When enrolled
	 * the request gets the authenticated URL plus the auth header; otherwise it gets the
	 * unauthenticated URL and no header.
	 */
	protected BaseHttpRequest createRequest(int method, Message data, RemoteRequestListener listener) throws IOException {
		if (!open) {
			throw new IOException("HTTP service closed");
		}
		ProtobufAndroidHttpRequest hrequest;
		if (settings.isEnrolled()) {
			hrequest = new ProtobufAndroidHttpRequest(getAuthenticatedUrl(), method, data, listener);
			hrequest.setHttpAuth(httpAuth());
		} else {
			hrequest = new ProtobufAndroidHttpRequest(getUnauthenticatedUrl(), method, data, listener);
		}
		return hrequest;
	}
	
	/**
	 * Wraps a protobuf message in a Request envelope that carries the method number, and unwraps
	 * the Response envelope on the way back. The base byte payload is left empty because
	 * createEntity is overridden.
	 */
	public class ProtobufAndroidHttpRequest extends AndroidHttpRequest {
		private Message data;
		private int method;
		
		public ProtobufAndroidHttpRequest(String url, int method, Message data, RemoteRequestListener listener) {
			super(url, null, listener);
			this.method = method;
			this.data = data;
		}
		
		/**
		 * An Error inside the envelope becomes a ProtobufException, which doRequest reports
		 * through notifyError instead of notifyComplete.
		 */
		protected byte[] readResponse(InputStream in) throws IOException {
			Response response = new Response();
			ProtoUtil.readMessage(in, response);
			com.brinorio.messages.Error e = response.getError();
			if (e != null) {
				throw new ProtobufException(e);
			}
			return response.getSerializedResponse();
		}
		
		protected HttpEntity createEntity() {
			Request request = new Request();
			request.setMethod(method);
			request.setSerializedRequest(ProtoUtil.messageToBytes(data));
			ByteArrayEntity entity = new ByteArrayEntity(request.toBytes());
			entity.setContentType(getContentType());
			return entity;
		}
	}
	
	class AndroidHttpRequest implements BaseHttpRequest {
		private String authToken;
		/**
		 * Cleared by cancel and when doRequest finishes; makeCall checks it before each costly
		 * step.
		 */
		private boolean running = true;
		private boolean started = false;
		private boolean responded = false;
		/**
		 * With this default every request is a POST; only an explicit null content type selects
		 * GET in makeCall.
		 */
		private String contentType = "application/octet-stream";
		private byte[] data;
		private String url;
		private RemoteRequestListener listener;
		private InputStream in;
	
		public AndroidHttpRequest(String url, byte[] data, RemoteRequestListener listener) {
			this.listener = listener;
			// A null payload becomes an empty array, so createEntity always has a body to send.
			this.data = data == null ? new byte[0] : data;
			this.url = url;
		}
	
		public String getContentType() {
			return contentType;
		}
		
		public void setContentType(String contentType) {
			this.contentType = contentType;
		}
		
		public void setHttpAuth(String token) {
			authToken = token;
		}
	
		/**
		 * Acts only if respond() has not fired yet, so a cancel after completion or error does
		 * nothing. Otherwise it removes the request via cancelRequest and clears running, so a
		 * makeCall that has not reached execute yet throws "Request cancelled". Last, it tells the
		 * listener.
		 */
		public void cancel() {
			log.trace("Cancelling");
			if (respond()) {
				cancelRequest(this);
				log.trace("Closing");
				synchronized (this) {
					running = false;
				}
				log.info("Cancelled request");
				if (listener != null) {
					listener.requestCanceled(this);
				}
			}
		}
	
		private void checkRunning() throws IOException {
			if (!running) {
				throw new IOException("Request cancelled");
			}
		}
	
		protected HttpEntity createEntity() {
			ByteArrayEntity entity = new ByteArrayEntity(data);
			entity.setContentType(contentType);
			return entity;
		}
	
		/**
		 * Running is checked under the lock while started is set, then again before the entity is
		 * built and before execute. A cancel that arrives between steps therefore stops the call
		 * before any network traffic, but nothing here interrupts execute once it has begun.
		 */
		private byte[] makeCall() throws IOException, SecurityException {
			synchronized (this) {
				checkRunning();
				started = true;
			}
	
			long startTime = System.currentTimeMillis();
	
			HttpClient client = new DefaultHttpClient();
	
			HttpRequestBase request;
			if (contentType == null) {
				request = new HttpGet(url);
			} else {
				request = new HttpPost(url);
			}
			
			String userAgent = "BrinoRio/" + DeviceData.getApplicationVersion(context) + " (Android)";
			request.setHeader("User-Agent", userAgent);
			
			if (authToken != null) {
				request.setHeader("Authorization", authToken);
			}
			
			if (contentType != null) {
				checkRunning();
				((HttpPost) request).setEntity(createEntity());
			}
			
			checkRunning();
			
			HttpResponse hr = client.execute(request);
		
			int code = hr.getStatusLine().getStatusCode();
			
			// Every status other than 200 fails, even another 2xx; a 204, for example, becomes an
			// HttpException with its code and reason phrase.
			if (code != 200) {
				throw new HttpException(code, hr.getStatusLine().getReasonPhrase());
			}
			
			InputStream in = hr.getEntity().getContent();
			byte[] responseData = readResponse(in);
			in.close();
			
			long duration = System.currentTimeMillis() - startTime;
			log.debug("HTTP response in " + duration + "ms");
			
			return responseData;
		}
	
		/**
		 * Copies the whole stream in 1024-byte chunks until read returns -1; the protobuf subclass
		 * replaces this with envelope parsing.
		 */
		protected byte[] readResponse(InputStream in) throws IOException {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int numRead;
			// read from the stream
			byte[] chunk = new byte[1024];
			while ((numRead = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, numRead);
			}
			return buffer.toByteArray();
		}
	
		/**
		 * Every exception ends in notifyError. HttpException and ProtobufException are not logged
		 * here, IO and security failures are logged as warnings, and anything else as an error.
		 * The finally block marks the request as no longer running.
		 */
		public void doRequest() {
			try {
				byte[] data = makeCall();
				notifyComplete(data);
			} catch (HttpException e) {
				notifyError(e);
			} catch (IOException e) {
				log.warn("HTTP Error", e);
				notifyError(e);
			} catch (SecurityException e) {
				log.warn("Security Error", e);
				notifyError(e);
			} catch (ProtobufException e) {
				notifyError(e);
			} catch (Exception e) {
				log.error("Unexpected Exception in HTTP call", e);
				notifyError(e);
			} finally {
				running = false;
				try {
					if (in != null) {
						in.close();
						in = null;
					}
				} catch (IOException e) {
					log.error("Error closing connection", e);
				}
			}
		}
	
		// This will return true the first time it is called and false every other time.
		private boolean respond() {
			boolean proceed = true;
			// The flag is tested and set under the request's lock, so a cancel racing a completion
			// on another thread cannot both reach the listener.
			synchronized (this) {
				if (responded) {
					log.trace("Already responded");
					proceed = false;
				} else {
					responded = true;
				}
			}
			return proceed;
		}
	
		protected void notifyComplete(byte[] response) {
			if (respond()) {
				if (listener != null) {
					listener.requestResponse(this, response);
				}
			}
		}
	
		protected void notifyError(Exception e) {
			if (respond()) {
				if (listener != null) {
					listener.requestError(this, e);
				}
			}
		}
	}
}
