/*
 * Describes one attribute as a protocol buffer message: its name in field 1, friendly name in
 * field 2 and nested DataType in field 3. serialize writes the three fields in number order.
 * deserialize loops over tags until tag 0, assigns the field each known tag names and skips every
 * unknown tag.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.Message;

import java.io.IOException;

public class AttributeSpecification implements Message {
    protected String name;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    protected String friendlyName;

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public void setFriendlyName(String value) {
        this.friendlyName = value;
    }

    protected DataType type;

    public DataType getType() {
        return this.type;
    }

    public void setType(DataType value) {
        this.type = value;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeString(1, this.name);
        output.writeString(2, this.friendlyName);
        output.writeMessage(3, this.type);
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 10 = 1 << 3 | 2: field 1, the length-delimited name string.
            case 10:
                this.name = input.readString();
                continue;

            // 18 = 2 << 3 | 2: field 2, the friendly name.
            case 18:
                this.friendlyName = input.readString();
                continue;

            // 26 = 3 << 3 | 2. The DataType is read into a fresh object, so a repeated field 3
            // replaces the earlier one instead of merging with it.
            case 26:
                this.type = new DataType();
                input.readMessage(this.type);
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

}
