/*
 * Carries five lists of changes (created items, updated items, removed ids as raw bytes, and
 * relationships to add or clear) and converts them to and from protobuf bytes. Each list is an
 * untyped Vector with add, count, indexed get, and whole-vector get and set methods. serialize
 * writes the lists as repeated fields 1 to 5 in that fixed order, and deserialize accepts them in
 * any order and appends each entry to its list.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

/**
 * The list of rows which have been either created, updated or removed
 */
public class CRUD implements Message {

	/**
	 * The Vectors do not enforce element types, and the getters cast to Item, byte[] or
	 * Relationship, so a wrong element put in through a set...Vector method fails with
	 * ClassCastException on read or serialize.
	 */
	protected Vector create = new Vector();

	public void addCreate(Item value) {
		create.addElement(value);
	}

	public int getCreateCount() {
		return create.size();
	}

	public Item getCreate(int index) {
		return (Item) create.elementAt(index);
	}

	public Vector getCreateVector() {
		return create;
	}

	public void setCreateVector(Vector value) {
		this.create = value;
	}

	protected Vector update = new Vector();

	public void addUpdate(Item value) {
		update.addElement(value);
	}

	public int getUpdateCount() {
		return update.size();
	}

	public Item getUpdate(int index) {
		return (Item) update.elementAt(index);
	}

	public Vector getUpdateVector() {
		return update;
	}

	public void setUpdateVector(Vector value) {
		this.update = value;
	}

	protected Vector remove = new Vector();

	/**
	 * Removal entries hold just a byte array, written as bytes field 3 rather than as a nested
	 * message.
	 */
	public void addRemove(byte[] value) {
		remove.addElement(value);
	}

	public int getRemoveCount() {
		return remove.size();
	}

	public byte[] getRemove(int index) {
		return (byte[]) (byte[]) remove.elementAt(index);
	}

	public Vector getRemoveVector() {
		return remove;
	}

	public void setRemoveVector(Vector value) {
		this.remove = value;
	}

	protected Vector add = new Vector();

	public void addAdd(Relationship value) {
		add.addElement(value);
	}

	public int getAddCount() {
		return add.size();
	}

	public Relationship getAdd(int index) {
		return (Relationship) add.elementAt(index);
	}

	public Vector getAddVector() {
		return add;
	}

	public void setAddVector(Vector value) {
		this.add = value;
	}

	protected Vector clear = new Vector();

	public void addClear(Relationship value) {
		clear.addElement(value);
	}

	public int getClearCount() {
		return clear.size();
	}

	public Relationship getClear(int index) {
		return (Relationship) clear.elementAt(index);
	}

	public Vector getClearVector() {
		return clear;
	}

	public void setClearVector(Vector value) {
		this.clear = value;
	}


	public final void serialize(CodedOutputStream out) throws IOException {
		// One counter is reused across the five loops, and each loop restarts it at 0, so the
		// lists are written whole, one after another.
		int i;
		for(i = 0; i < getCreateCount(); i++) {
			out.writeMessage(1, getCreate(i));
		}
		for(i = 0; i < getUpdateCount(); i++) {
			out.writeMessage(2, getUpdate(i));
		}
		for(i = 0; i < getRemoveCount(); i++) {
			out.writeBytes(3, getRemove(i));
		}
		for(i = 0; i < getAddCount(); i++) {
			out.writeMessage(4, getAdd(i));
		}
		for(i = 0; i < getClearCount(); i++) {
			out.writeMessage(5, getClear(i));
		}
	}

	public final void deserialize(CodedInputStream in) throws IOException {
		while(true) {
			int tag = in.readTag();
			switch(tag) {
			case 0:
				return;

			case 10:
				Item create_temp = new Item();
				in.readMessage(create_temp);
				addCreate(create_temp);
				break;

			case 18:
				Item update_temp = new Item();
				in.readMessage(update_temp);
				addUpdate(update_temp);
				break;

			// Field 3 length-delimited gives 3*8+2 = 26, and the bytes go straight into the list
			// without a wrapper object.
			case 26:
				addRemove(in.readBytes());
				break;

			// Add and clear entries both parse into Relationship and differ only by tag: 34 for
			// field 4 and 42 for field 5.
			case 34:
				Relationship add_temp = new Relationship();
				in.readMessage(add_temp);
				addAdd(add_temp);
				break;

			case 42:
				Relationship clear_temp = new Relationship();
				in.readMessage(clear_temp);
				addClear(clear_temp);
				break;

			default:
				// Field doesn't exist, move on
				in.skipTag(tag);
			}
		}
	}

	public static CRUD fromBytes(byte[] in) throws EncodingException {
		CRUD message = new CRUD();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}
	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}

}
