/*
 * Groups a list of Answer messages with a revision, a cancel flag, start and end times and a
 * location Blob, and converts the group to and from protobuf bytes. Scalars use _has flags set by
 * their setters, while revision and location are handed to the writer every time. Answers are kept
 * in an untyped Vector that serialize walks in order, writing one field-2 entry for each.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class AnswerSet implements Message {

	protected byte[] revision;

	public byte[] getRevision() {
		return revision;
	}

	public void setRevision(byte[] revision) {
		this.revision = revision;
	}

	/**
	 * Elements are cast to Answer on read, so anything else put in through setAnswerVector fails
	 * with ClassCastException in getAnswer or serialize.
	 */
	protected Vector answer = new Vector();

	public void addAnswer(Answer value) {
		answer.addElement(value);
	}

	public int getAnswerCount() {
		return answer.size();
	}

	public Answer getAnswer(int index) {
		return (Answer) answer.elementAt(index);
	}

	public Vector getAnswerVector() {
		return answer;
	}

	/**
	 * Replaces the list itself, so the caller's Vector is then shared with this message.
	 */
	public void setAnswerVector(Vector value) {
		this.answer = value;
	}

	protected boolean canceled;
	protected boolean _hasCanceled;

	public boolean getCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
		_hasCanceled = true;
	}

	public void clearCanceled() {
		_hasCanceled = false;
	}

	public boolean hasCanceled() {
		return _hasCanceled;
	}

	protected long startTime;
	protected boolean _hasStartTime;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
		_hasStartTime = true;
	}

	public void clearStartTime() {
		_hasStartTime = false;
	}

	public boolean hasStartTime() {
		return _hasStartTime;
	}

	protected long endTime;
	protected boolean _hasEndTime;

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		_hasEndTime = true;
	}

	public void clearEndTime() {
		_hasEndTime = false;
	}

	public boolean hasEndTime() {
		return _hasEndTime;
	}

	protected Blob location;

	public Blob getLocation() {
		return location;
	}

	public void setLocation(Blob location) {
		this.location = location;
	}

	public void clearLocation() {
		this.location = null;
	}

	public boolean hasLocation() {
		return (location != null);
	}


	public final void serialize(CodedOutputStream out) throws IOException {
		out.writeBytes(1, revision);
		// Each answer becomes its own field-2 entry, and deserialize rebuilds the list by
		// appending them in the order read.
		for(int i = 0; i < getAnswerCount(); i++) {
			out.writeMessage(2, getAnswer(i));
		}
		if(_hasCanceled) {
			out.writeBool(3, canceled);
		}
		if(_hasStartTime) {
			out.writeInt64(4, startTime);
		}
		if(_hasEndTime) {
			out.writeInt64(5, endTime);
		}
		out.writeMessage(6, location);
	}

	public final void deserialize(CodedInputStream in) throws IOException {
		while(true) {
			int tag = in.readTag();
			switch(tag) {
			case 0:
				return;

			case 10:
				this.revision = in.readBytes();
				break;

			case 18:
				Answer answer_temp = new Answer();
				in.readMessage(answer_temp);
				// Appends, so parsing into an instance that already holds answers keeps the old
				// ones.
				addAnswer(answer_temp);
				break;

			case 24:
				this.canceled = in.readBool();
				_hasCanceled = true;
				break;

			// Field 4 as a varint gives 4*8+0 = 32, and the end time at field 5 gives 40 in the
			// same way.
			case 32:
				this.startTime = in.readInt64();
				_hasStartTime = true;
				break;

			case 40:
				this.endTime = in.readInt64();
				_hasEndTime = true;
				break;

			// Field 6 as a nested message gives 6*8+2 = 50, and the new Blob replaces any earlier
			// location.
			case 50:
				this.location = new Blob();
				in.readMessage(location);
				break;

			default:
				// Field doesn't exist, move on
				in.skipTag(tag);
			}
		}
	}

	public static AnswerSet fromBytes(byte[] in) throws EncodingException {
		AnswerSet message = new AnswerSet();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}
	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}

}
