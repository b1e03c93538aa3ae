/*
 * Holds a name and two byte arrays, left and right, as fields 1 to 3 of a protobuf message, all
 * length-delimited. serialize passes every field to the output with no presence checks;
 * deserialize overwrites each field on its tag and skips unknown tags until tag 0.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.Message;

import java.io.IOException;

public class Relationship implements Message {
    protected String name;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    protected byte left[];

    public byte[] getLeft() {
        return this.left;
    }

    /**
     * Stores the given array by reference; no copy is made.
     */
    public void setLeft(byte value[]) {
        this.left = value;
    }

    protected byte right[];

    public byte[] getRight() {
        return this.right;
    }

    public void setRight(byte value[]) {
        this.right = value;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeString(1, this.name);
        output.writeBytes(2, this.left);
        output.writeBytes(3, this.right);
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 10, 18 and 26 are fields 1, 2 and 3 with wire type 2; for example, 18 = 2 << 3 | 2.
            case 10:
                this.name = input.readString();
                continue;

            case 18:
                this.left = input.readBytes();
                continue;

            case 26:
                this.right = input.readBytes();
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

}
