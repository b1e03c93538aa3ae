/*
 * Declares one callback reporting that a session ended, whether cancelled, and its message.
 */
package com.brinorio.qa;

public interface SessionListener {
	void sessionComplete(boolean cancelled, String message);
}
