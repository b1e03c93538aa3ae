/*
 * Contract for a component whose resources are released by calling close.
 */
package com.brinorio;

public interface Service {
	public void close();
}
