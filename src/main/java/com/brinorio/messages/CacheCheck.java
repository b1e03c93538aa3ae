/*
 * Carries a list of CacheObject entries and converts it to and from protobuf bytes as repeated
 * field 1.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class CacheCheck implements Message {

	protected Vector hashList = new Vector();

	public void addHashList(CacheObject value) {
		hashList.addElement(value);
	}

	public int getHashListCount() {
		return hashList.size();
	}

	public CacheObject getHashList(int index) {
		return (CacheObject) hashList.elementAt(index);
	}

	public Vector getHashListVector() {
		return hashList;
	}

	/**
	 * Swaps in the caller's Vector as it is, so its elements must be CacheObject or getHashList
	 * throws ClassCastException.
	 */
	public void setHashListVector(Vector value) {
		this.hashList = value;
	}


	public final void serialize(CodedOutputStream out) throws IOException {
		// Each entry is written as its own field-1 nested message, in list order.
		for(int i = 0; i < getHashListCount(); i++) {
			out.writeMessage(1, getHashList(i));
		}
	}

	public final void deserialize(CodedInputStream in) throws IOException {
		while(true) {
			int tag = in.readTag();
			switch(tag) {
			case 0:
				return;

			// Tag 10 is field 1 with wire type 2 (1*8+2). Each occurrence builds a new CacheObject
			// and appends it, so an instance that already holds entries keeps them.
			case 10:
				CacheObject hashList_temp = new CacheObject();
				in.readMessage(hashList_temp);
				addHashList(hashList_temp);
				break;

			default:
				// Field doesn't exist, move on
				in.skipTag(tag);
			}
		}
	}

	public static CacheCheck fromBytes(byte[] in) throws EncodingException {
		CacheCheck message = new CacheCheck();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}
	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}

}
