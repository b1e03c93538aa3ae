/*
 * Callback with no arguments, fired when some watched state has changed.
 */
package com.brinorio;

public interface StateChangeListener {
	public void stateChanged();
}
