/*
 * Stand-in for the ponderingpanda J2ME protobuf runtime, which no registry serves:
 * only the members the project calls, with the wire work handed on to protobuf-java.
 */
package com.ponderingpanda.protobuf;

public class EncodingException extends RuntimeException {
	public EncodingException() {
		super();
	}

	public EncodingException(String message) {
		super(message);
	}
}
