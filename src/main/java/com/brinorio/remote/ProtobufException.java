/*
 * Unchecked exception wrapping a protocol Error; its text becomes the exception message and its
 * code is exposed by getCode.
 */
package com.brinorio.remote;

public class ProtobufException extends RuntimeException {
	private com.brinorio.messages.Error e;

	public ProtobufException(com.brinorio.messages.Error e) {
		super(e.getText());
		this.e = e;
	}

	public com.brinorio.messages.Error getError() {
		return e;
	}

	@Override
	public String getMessage() {
		return e.getText();
	}

	public int getCode() {
		return e.getCode();
	}
}
