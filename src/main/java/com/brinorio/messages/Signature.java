/*
 * Bundles an id, a data blob, an object id and an object type name as protobuf fields 1 to 4 and
 * converts them to and from wire form. serialize writes all four every time. deserialize fills
 * them from length-delimited tags, with the last occurrence winning, skips unknown tags and stops
 * at tag 0. fromBytes builds one from a buffer.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class Signature implements Message {
    protected byte id[];

    public byte[] getId() {
        return this.id;
    }

    public void setId(byte value[]) {
        this.id = value;
    }

    protected byte data[];

    public byte[] getData() {
        return this.data;
    }

    /**
     * Keeps the caller's array, so changing it afterwards changes what serialize writes.
     */
    public void setData(byte value[]) {
        this.data = value;
    }

    protected byte objectId[];

    public byte[] getObjectId() {
        return this.objectId;
    }

    public void setObjectId(byte value[]) {
        this.objectId = value;
    }

    protected String objectType;

    public String getObjectType() {
        return this.objectType;
    }

    public void setObjectType(String value) {
        this.objectType = value;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeBytes(1, this.id);
        output.writeBytes(2, this.data);
        output.writeBytes(3, this.objectId);
        output.writeString(4, this.objectType);
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            case 10:
                this.id = input.readBytes();
                continue;

            case 18:
                this.data = input.readBytes();
                continue;

            case 26:
                this.objectId = input.readBytes();
                continue;

            // 34 = 4 << 3 | 2: field 4, read as a string rather than as bytes.
            case 34:
                this.objectType = input.readString();
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    /**
     * Creates an empty Signature, passes it with buf to ProtoUtil.messageFromBytes and returns it;
     * an EncodingException from that call reaches the caller, and no instance is returned.
     */
    public static Signature fromBytes(byte buf[]) throws EncodingException {
        Signature signature = new Signature();
        ProtoUtil.messageFromBytes(buf, signature);
        return signature;
    }

}
