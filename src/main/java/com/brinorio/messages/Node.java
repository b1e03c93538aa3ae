/*
 * Holds an id, an integer type, a text, optional args bytes and an ordered list of byte arrays,
 * and converts them to and from protobuf wire form. serialize writes fields 1 to 5 in ascending
 * order, writing args only when set and one field-5 entry per list element. deserialize loops over
 * tags until the tag 0 end marker, overwriting the scalar fields, appending list entries and
 * skipping tags it does not know.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.Message;

import java.io.IOException;
import java.util.Vector;

public class Node implements Message {
    protected byte id[];

    public byte[] getId() {
        return this.id;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show up in this
     * node and in what serialize writes.
     */
    public void setId(byte value[]) {
        this.id = value;
    }

    protected int type;

    public int getType() {
        return this.type;
    }

    public void setType(int value) {
        this.type = value;
    }

    protected String text;

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    protected byte args[];
    /**
     * Set by setArgs or by decoding field 4 and never cleared; serialize writes args only when it
     * is true.
     */
    protected boolean _hasArgs;

    public byte[] getArgs() {
        return this.args;
    }

    public void setArgs(byte value[]) {
        this.args = value;
        this._hasArgs = true;
    }

    public boolean hasArgs() {
        return this._hasArgs;
    }

    /**
     * Elements are byte arrays, kept in insertion order, which is the order serialize writes them
     * as field 5.
     */
    protected Vector nextNode = new Vector();

    public void addNextNode(byte[] value) {
        this.nextNode.addElement(value);
    }

    public int getNextNodeCount() {
        return this.nextNode.size();
    }

    public byte[] getNextNode(int i) {
        return (byte[])this.nextNode.elementAt(i);
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeBytes(1, this.id);
        output.writeInt32(2, this.type);
        output.writeString(3, this.text);
        if (this._hasArgs) {
            output.writeBytes(4, this.args);
        }
        for (int i = 0; i < this.getNextNodeCount(); i++) {
            output.writeBytes(5, this.getNextNode(i));
        }
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 10 = 1 << 3 | 2, field 1 length-delimited; 16 below is field 2 as a varint.
            case 10:
                this.id = input.readBytes();
                continue;

            case 16:
                this.type = input.readInt32();
                continue;

            case 26:
                this.text = input.readString();
                continue;

            case 34:
                this.args = input.readBytes();
                this._hasArgs = true;
                continue;

            case 42:
                this.addNextNode(input.readBytes());
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

}
