/*
 * Packs an id, a type string, a deleted flag, a long updateId, a data blob and an int hash into
 * protobuf fields 1 to 6 and reads them back. None of them has a presence flag. serialize passes
 * all six to the output every time. After deserialize, a missing field keeps the value it held
 * before, which for a new object is false, 0 or null, so such a default can't be told apart from
 * an absent field.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.Message;

import java.io.IOException;

public class SyncObject implements Message {
    protected byte id[];

    public byte[] getId() {
        return this.id;
    }

    public void setId(byte value[]) {
        this.id = value;
    }

    protected String type;

    public String getType() {
        return this.type;
    }

    public void setType(String value) {
        this.type = value;
    }

    protected boolean deleted;

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean value) {
        this.deleted = value;
    }

    protected long updateId;

    public long getUpdateId() {
        return this.updateId;
    }

    public void setUpdateId(long value) {
        this.updateId = value;
    }

    protected byte data[];

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte value[]) {
        this.data = value;
    }

    protected int hash;

    public int getHash() {
        return this.hash;
    }

    public void setHash(int value) {
        this.hash = value;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeBytes(1, this.id);
        output.writeString(2, this.type);
        // The bool and the two numeric fields go out as varints; fields 3, 4 and 6 pair with tags
        // 24, 32 and 48 in deserialize.
        output.writeBool(3, this.deleted);
        output.writeInt64(4, this.updateId);
        output.writeBytes(5, this.data);
        output.writeInt32(6, this.hash);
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
                this.type = input.readString();
                continue;

            // 24 = 3 << 3 | 0, a varint holding the bool.
            case 24:
                this.deleted = input.readBool();
                continue;

            case 32:
                this.updateId = input.readInt64();
                continue;

            case 42:
                this.data = input.readBytes();
                continue;

            // 48 = 6 << 3 | 0. The hash is an int32 varint, so a negative hash is sign-extended to
            // 64 bits on the wire and read back as the same int.
            case 48:
                this.hash = input.readInt32();
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

}
