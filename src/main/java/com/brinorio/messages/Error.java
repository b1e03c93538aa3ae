/*
 * Holds an error code and text as a protocol buffer message. serialize writes the code as field 1
 * and the text as field 2. deserialize reads tags until tag 0, fills those two fields and skips
 * any other.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.Message;

import java.io.IOException;

public class Error implements Message {
    protected int code;

    public int getCode() {
        return this.code;
    }

    public void setCode(int value) {
        this.code = value;
    }

    protected String text;

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeInt32(1, this.code);
        output.writeString(2, this.text);
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 8 = 1 << 3 | 0: field 1, the code as a 32-bit varint.
            case 8:
                this.code = input.readInt32();
                continue;

            // 18 = 2 << 3 | 2: field 2, the length-delimited text. If it is missing, the text
            // stays null.
            case 18:
                this.text = input.readString();
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

}
