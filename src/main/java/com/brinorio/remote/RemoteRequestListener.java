/*
 * Receives a remote request's outcome: response bytes, cancellation, or the error.
 */
package com.brinorio.remote;

public interface RemoteRequestListener {
	public void requestResponse(RemoteRequest request, byte data[]);

	public void requestCanceled(RemoteRequest request);

	public void requestError(RemoteRequest request, Exception ex);
}
