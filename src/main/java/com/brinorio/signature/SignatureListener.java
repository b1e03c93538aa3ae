package com.brinorio.signature;

import com.brinorio.ServiceListener;

/**
 * Allows the caller to receive notification when a signature has been captured.
 */
public interface SignatureListener extends ServiceListener {

	/**
	 * The captured signature, or null if there is none.
	 */
	void signatureRead(byte[] data);
}
