/*
 * Stand-in for the ponderingpanda J2ME protobuf runtime, which no registry serves:
 * only the members the project calls, with the wire work handed on to protobuf-java.
 */
package com.ponderingpanda.protobuf;

import java.io.IOException;
import java.io.OutputStream;

public class CodedOutputStream {
	private final com.google.protobuf.CodedOutputStream out;

	public CodedOutputStream(OutputStream out) {
		this.out = com.google.protobuf.CodedOutputStream.newInstance(out);
	}

	public void writeInt32(int field, int value) throws IOException {
		out.writeInt32(field, value);
	}

	public void writeUInt32(int field, int value) throws IOException {
		out.writeUInt32(field, value);
	}

	public void writeSInt32(int field, int value) throws IOException {
		out.writeSInt32(field, value);
	}

	public void writeInt64(int field, long value) throws IOException {
		out.writeInt64(field, value);
	}

	public void writeUInt64(int field, long value) throws IOException {
		out.writeUInt64(field, value);
	}

	public void writeFloat(int field, float value) throws IOException {
		out.writeFloat(field, value);
	}

	public void writeDouble(int field, double value) throws IOException {
		out.writeDouble(field, value);
	}

	public void writeBool(int field, boolean value) throws IOException {
		out.writeBool(field, value);
	}

	/** Writes nothing for null. */
	public void writeString(int field, String value) throws IOException {
		if (value != null) {
			out.writeString(field, value);
		}
	}

	/** Writes nothing for null. */
	public void writeBytes(int field, byte[] value) throws IOException {
		if (value != null) {
			out.writeByteArray(field, value);
		}
	}

	/** Writes nothing for null. */
	public void writeMessage(int field, Message value) throws IOException {
		if (value != null) {
			out.writeByteArray(field, ProtoUtil.messageToBytes(value));
		}
	}

	public void flush() throws IOException {
		out.flush();
	}
}
