/*
 * Encodes a key and a nested Value as a protocol buffer message. serialize writes the key as field
 * 1 and the Value as field 2. deserialize reads tags until tag 0, fills whichever of those fields
 * appear and skips any others.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.Message;

import java.io.IOException;

public class Attribute implements Message {
    protected String key;

    public String getKey() {
        return this.key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    protected Value value;

    public Value getValue() {
        return this.value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeString(1, this.key);
        output.writeMessage(2, this.value);
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 10 = 1 << 3 | 2: field 1, a length-delimited string.
            case 10:
                this.key = input.readString();
                continue;

            // 18 = 2 << 3 | 2: the nested Value. A fresh object replaces any earlier one, so the
            // last occurrence wins.
            case 18:
                this.value = new Value();
                input.readMessage(this.value);
                continue;

            default:
                // Unknown fields are skipped by their wire type and are not kept, so serialize
                // will not write them back.
                input.skipTag(key);
                continue;
            }
        }
    }

}
