/*
 * Carries an id, an integer type and raw bytes as a protocol buffer message. serialize writes them
 * as fields 1 to 3. deserialize reads tags until tag 0 and fills the fields it knows. fromBytes
 * runs that parse on a byte array through ProtoUtil and declares EncodingException.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class Blob implements Message {
    protected long id;

    public long getId() {
        return this.id;
    }

    public void setId(long value) {
        this.id = value;
    }

    protected int type;

    public int getType() {
        return this.type;
    }

    public void setType(int value) {
        this.type = value;
    }

    protected byte data[];

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte value[]) {
        this.data = value;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeInt64(1, this.id);
        output.writeInt32(2, this.type);
        output.writeBytes(3, this.data);
    }

    /**
     * Fields missing from the input keep their current values, which on a new Blob are 0, 0 and
     * null.
     */
    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 8 = 1 << 3 | 0: field 1 as a varint, read as the 64-bit id.
            case 8:
                this.id = input.readInt64();
                continue;

            // 16 = 2 << 3 | 0: the type as a 32-bit varint.
            case 16:
                this.type = input.readInt32();
                continue;

            // 26 = 3 << 3 | 2: the length-delimited data bytes.
            case 26:
                this.data = input.readBytes();
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    public static Blob fromBytes(byte buf[]) throws EncodingException {
        Blob blob = new Blob();
        ProtoUtil.messageFromBytes(buf, blob);
        return blob;
    }

}
