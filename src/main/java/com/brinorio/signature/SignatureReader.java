package com.brinorio.signature;

/**
 * An interface for capturing signatures.
 */
public interface SignatureReader {

	/**
	 * Asynchronously capture a signature. The result is returned via the
	 * {@link SignatureListener#signatureRead(byte[])} callback.
	 */
	void read(String prompt, SignatureListener listener);
}
