/*
 * Stand-in for the ponderingpanda J2ME protobuf runtime, which no registry serves:
 * only the members the project calls, with the wire work handed on to protobuf-java.
 */
package com.ponderingpanda.protobuf;

import java.io.IOException;
import java.io.InputStream;

public class CodedInputStream {
	private final com.google.protobuf.CodedInputStream in;

	public CodedInputStream(InputStream in) {
		this.in = com.google.protobuf.CodedInputStream.newInstance(in);
	}

	/** The next tag, or 0 at the end of the input or of the embedded message being read. */
	public int readTag() throws IOException {
		return in.readTag();
	}

	public void skipTag(int tag) throws IOException {
		in.skipField(tag);
	}

	public int readInt32() throws IOException {
		return in.readInt32();
	}

	public int readUInt32() throws IOException {
		return in.readUInt32();
	}

	public int readSInt32() throws IOException {
		return in.readSInt32();
	}

	public long readInt64() throws IOException {
		return in.readInt64();
	}

	public long readUInt64() throws IOException {
		return in.readUInt64();
	}

	public float readFloat() throws IOException {
		return in.readFloat();
	}

	public double readDouble() throws IOException {
		return in.readDouble();
	}

	public boolean readBool() throws IOException {
		return in.readBool();
	}

	public String readString() throws IOException {
		return in.readString();
	}

	public byte[] readBytes() throws IOException {
		return in.readByteArray();
	}

	/** Fills the given message from one length-delimited field. */
	public void readMessage(Message message) throws IOException {
		int oldLimit = in.pushLimit(in.readRawVarint32());
		message.deserialize(this);
		in.popLimit(oldLimit);
	}
}
