/*
 * Describes one query condition, a type code taken from the constants plus a list of Value
 * operands, and converts it to and from protobuf bytes. The type is int32 field 1 with a _has
 * flag, and the values are repeated field 2.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class Criterion implements Message {

	/**
	 * These are the type codes stored in criterionType, and nothing in this class checks that a
	 * set or parsed code lies in 0 to 9.
	 */
	public static final int EQUALS = 0;
	public static final int SELECTED = 1;
	public static final int LAST_DURATION = 2;
	public static final int NEXT_DURATION = 3;
	public static final int CONTAINS = 4;
	public static final int LESS = 5;
	public static final int GREATER = 6;
	public static final int LAST_DURATION_EXACT = 7;
	public static final int NEXT_DURATION_EXACT = 8;
	public static final int START_WITH = 9;

	protected int criterionType;
	protected boolean _hasCriterionType;

	public int getCriterionType() {
		return criterionType;
	}

	public void setCriterionType(int criterionType) {
		this.criterionType = criterionType;
		_hasCriterionType = true;
	}

	public void clearCriterionType() {
		_hasCriterionType = false;
	}

	public boolean hasCriterionType() {
		return _hasCriterionType;
	}

	/**
	 * The list shares its name with addValue's parameter, so addValue must use this.value to reach
	 * the list.
	 */
	protected Vector value = new Vector();

	public void addValue(Value value) {
		this.value.addElement(value);
	}

	public int getValueCount() {
		return value.size();
	}

	public Value getValue(int index) {
		return (Value) value.elementAt(index);
	}

	public Vector getValueVector() {
		return value;
	}

	public void setValueVector(Vector value) {
		this.value = value;
	}


	public final void serialize(CodedOutputStream out) throws IOException {
		if(_hasCriterionType) {
			// EQUALS is 0, so the flag decides whether the type is written, and an unset type
			// differs from EQUALS only by that flag.
			out.writeInt32(1, criterionType);
		}
		for(int i = 0; i < getValueCount(); i++) {
			out.writeMessage(2, getValue(i));
		}
	}

	public final void deserialize(CodedInputStream in) throws IOException {
		while(true) {
			int tag = in.readTag();
			switch(tag) {
			case 0:
				return;

			// Tag 8 is field 1 as a varint: 1*8+0.
			case 8:
				this.criterionType = in.readInt32();
				_hasCriterionType = true;
				break;

			case 18:
				// Each occurrence appends a new Value, keeping the operands in the order read.
				Value value_temp = new Value();
				in.readMessage(value_temp);
				addValue(value_temp);
				break;

			default:
				// Field doesn't exist, move on
				in.skipTag(tag);
			}
		}
	}

	public static Criterion fromBytes(byte[] in) throws EncodingException {
		Criterion message = new Criterion();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}
	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}

}
