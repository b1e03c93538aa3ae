/*
 * Callback interface whose single method receives an event name.
 */
package com.brinorio.android;

public interface CacheUpdateListener {
	
	public void cacheUpdated(String eventName);
}
