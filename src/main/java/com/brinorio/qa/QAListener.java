/*
 * Listener with one callback, treesUpdated, which takes no arguments.
 */
package com.brinorio.qa;

public interface QAListener {
	public void treesUpdated();
}
