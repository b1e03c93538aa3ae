/*
 * Stand-in for the ponderingpanda J2ME protobuf runtime, which no registry serves:
 * only the members the project calls, with the wire work handed on to protobuf-java.
 */
package com.ponderingpanda.protobuf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProtoUtil {
	public static byte[] messageToBytes(Message message) throws EncodingException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			CodedOutputStream out = new CodedOutputStream(bytes);
			message.serialize(out);
			out.flush();
		} catch (IOException e) {
			throw new EncodingException(e.getMessage());
		}
		return bytes.toByteArray();
	}

	/** Fills the given message from the bytes; null reads as an empty message. */
	public static void messageFromBytes(byte[] data, Message message) throws EncodingException {
		try {
			readMessage(new ByteArrayInputStream(data == null ? new byte[0] : data), message);
		} catch (IOException e) {
			throw new EncodingException(e.getMessage());
		}
	}

	/** Fills the given message from the whole stream. */
	public static void readMessage(InputStream in, Message message) throws IOException {
		message.deserialize(new CodedInputStream(in));
	}
}
