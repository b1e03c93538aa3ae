/*
 * Holds one answer record and converts it to and from the protobuf wire format through the
 * ponderingpanda library. Optional fields pair a value with a _has flag that the setter raises and
 * serialize checks, while nodeId and value have no flag and are passed to the writer on every
 * call. fromBytes and toBytes wrap ProtoUtil, which drives deserialize and serialize.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class Answer implements Message {

	protected byte[] nodeId;

	public byte[] getNodeId() {
		return nodeId;
	}

	public void setNodeId(byte[] nodeId) {
		this.nodeId = nodeId;
	}

	protected Value value;

	public Value getValue() {
		return value;
	}

	public void setValue(Value value) {
		this.value = value;
	}

	public void clearValue() {
		this.value = null;
	}

	public boolean hasValue() {
		return (value != null);
	}

	/**
	 * Presence flag: setAnsweredTime raises it, and clearAnsweredTime only lowers it and keeps the
	 * stored number, so serialize omits field 3 while the getter still returns the old value.
	 */
	protected long answeredTime;
	protected boolean _hasAnsweredTime;

	public long getAnsweredTime() {
		return answeredTime;
	}

	public void setAnsweredTime(long answeredTime) {
		this.answeredTime = answeredTime;
		_hasAnsweredTime = true;
	}

	public void clearAnsweredTime() {
		_hasAnsweredTime = false;
	}

	public boolean hasAnsweredTime() {
		return _hasAnsweredTime;
	}

	protected byte[] objectId;
	protected boolean _hasObjectId;

	public byte[] getObjectId() {
		return objectId;
	}

	public void setObjectId(byte[] objectId) {
		this.objectId = objectId;
		_hasObjectId = true;
	}

	public void clearObjectId() {
		_hasObjectId = false;
	}

	public boolean hasObjectId() {
		return _hasObjectId;
	}

	protected byte[] objectIdLeft;
	protected boolean _hasObjectIdLeft;

	public byte[] getObjectIdLeft() {
		return objectIdLeft;
	}

	public void setObjectIdLeft(byte[] objectIdLeft) {
		this.objectIdLeft = objectIdLeft;
		_hasObjectIdLeft = true;
	}

	public void clearObjectIdLeft() {
		_hasObjectIdLeft = false;
	}

	public boolean hasObjectIdLeft() {
		return _hasObjectIdLeft;
	}

	protected byte[] objectIdRight;
	protected boolean _hasObjectIdRight;

	public byte[] getObjectIdRight() {
		return objectIdRight;
	}

	public void setObjectIdRight(byte[] objectIdRight) {
		this.objectIdRight = objectIdRight;
		_hasObjectIdRight = true;
	}

	public void clearObjectIdRight() {
		_hasObjectIdRight = false;
	}

	public boolean hasObjectIdRight() {
		return _hasObjectIdRight;
	}

	protected String attributeName;
	protected boolean _hasAttributeName;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
		_hasAttributeName = true;
	}

	public void clearAttributeName() {
		_hasAttributeName = false;
	}

	public boolean hasAttributeName() {
		return _hasAttributeName;
	}


	/**
	 * Field numbers here must match the tags in deserialize. A tag is the field number shifted
	 * left three bits plus the wire type, so field 3 as a varint gives 3*8+0 = 24 and field 7 as a
	 * length-delimited string gives 7*8+2 = 58.
	 */
	public final void serialize(CodedOutputStream out) throws IOException {
		out.writeBytes(1, nodeId);
		out.writeMessage(2, value);
		if(_hasAnsweredTime) {
			out.writeInt64(3, answeredTime);
		}
		if(_hasObjectId) {
			out.writeBytes(4, objectId);
		}
		if(_hasObjectIdLeft) {
			out.writeBytes(5, objectIdLeft);
		}
		if(_hasObjectIdRight) {
			out.writeBytes(6, objectIdRight);
		}
		if(_hasAttributeName) {
			out.writeString(7, attributeName);
		}
	}

	public final void deserialize(CodedInputStream in) throws IOException {
		while(true) {
			int tag = in.readTag();
			switch(tag) {
			// A tag of 0 marks the end of the input and ends the loop.
			case 0:
				return;

			case 10:
				this.nodeId = in.readBytes();
				break;

			case 18:
				// A new Value is made for each occurrence, so if field 2 appears twice the second
				// replaces the first.
				this.value = new Value();
				in.readMessage(value);
				break;

			case 24:
				this.answeredTime = in.readInt64();
				_hasAnsweredTime = true;
				break;

			case 34:
				this.objectId = in.readBytes();
				_hasObjectId = true;
				break;

			case 42:
				this.objectIdLeft = in.readBytes();
				_hasObjectIdLeft = true;
				break;

			case 50:
				this.objectIdRight = in.readBytes();
				_hasObjectIdRight = true;
				break;

			case 58:
				this.attributeName = in.readString();
				_hasAttributeName = true;
				break;

			// Unknown fields are skipped rather than rejected, so messages carrying extra fields
			// still parse.
			default:
				// Field doesn't exist, move on
				in.skipTag(tag);
			}
		}
	}

	/**
	 * Reading into a new instance means no field or flag starts out already set.
	 */
	public static Answer fromBytes(byte[] in) throws EncodingException {
		Answer message = new Answer();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}
	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}

}
