/*
 * Callback for a request that was canceled or failed with an error message.
 */
package com.brinorio;

public interface ServiceListener {
	public void requestCanceled();
	public void requestError(String error);
}
