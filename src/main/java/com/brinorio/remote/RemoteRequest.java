/*
 * Handle returned for a queued remote call, allowing it to be cancelled.
 */
package com.brinorio.remote;

public interface RemoteRequest {
	void cancel();
}
