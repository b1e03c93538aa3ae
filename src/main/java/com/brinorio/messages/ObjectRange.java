/*
 * Encodes a range of two longs as a protobuf message: a start that is always written as field 1,
 * and an end that is written as field 2 only after setEnd or a decoded field 2 sets _hasEnd.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.Message;

import java.io.IOException;

public class ObjectRange implements Message {
    protected long start;

    public long getStart() {
        return this.start;
    }

    public void setStart(long value) {
        this.start = value;
    }

    protected long end;
    protected boolean _hasEnd;

    public long getEnd() {
        return this.end;
    }

    public void setEnd(long value) {
        this.end = value;
        this._hasEnd = true;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        // start has no presence flag and is passed to the output every time; a decoded range
        // without field 1 keeps start at 0.
        output.writeInt64(1, this.start);
        if (this._hasEnd) {
            output.writeInt64(2, this.end);
        }
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // Both are varint fields: 8 = 1 << 3 | 0 for start, 16 = 2 << 3 | 0 for end.
            case 8:
                this.start = input.readInt64();
                continue;

            case 16:
                this.end = input.readInt64();
                this._hasEnd = true;
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

}
