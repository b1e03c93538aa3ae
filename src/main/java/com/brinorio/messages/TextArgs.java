/*
 * Holds three optional ints (constraints, minLength and maxLength) as protobuf fields 1 to 3 and
 * converts them to and from wire form. Each has a presence flag that its setter or a decoded tag
 * sets and that nothing clears. serialize writes only the flagged ones, so an unset limit is left
 * out rather than sent as 0, and the has methods let readers tell the two cases apart.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.Message;

import java.io.IOException;

public class TextArgs implements Message {
    protected int constraints;
    protected boolean _hasConstraints;

    public int getConstraints() {
        return this.constraints;
    }

    public void setConstraints(int value) {
        this.constraints = value;
        this._hasConstraints = true;
    }

    public boolean hasConstraints() {
        return this._hasConstraints;
    }

    /**
     * A minimum of 0 set through setMinLength is still written, because the flag, not the value,
     * decides.
     */
    protected int minLength;
    protected boolean _hasMinLength;

    public int getMinLength() {
        return this.minLength;
    }

    public void setMinLength(int value) {
        this.minLength = value;
        this._hasMinLength = true;
    }

    public boolean hasMinLength() {
        return this._hasMinLength;
    }

    protected int maxLength;
    protected boolean _hasMaxLength;

    public int getMaxLength() {
        return this.maxLength;
    }

    public void setMaxLength(int value) {
        this.maxLength = value;
        this._hasMaxLength = true;
    }

    public boolean hasMaxLength() {
        return this._hasMaxLength;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        if (this._hasConstraints) {
            output.writeInt32(1, this.constraints);
        }
        if (this._hasMinLength) {
            output.writeInt32(2, this.minLength);
        }
        if (this._hasMaxLength) {
            output.writeInt32(3, this.maxLength);
        }
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 8, 16 and 24 are fields 1, 2 and 3 as varints; for example, 24 = 3 << 3 | 0.
            case 8:
                this.constraints = input.readInt32();
                this._hasConstraints = true;
                continue;

            case 16:
                this.minLength = input.readInt32();
                this._hasMinLength = true;
                continue;

            case 24:
                // maxLength is not compared with minLength here; the two are stored as received.
                this.maxLength = input.readInt32();
                this._hasMaxLength = true;
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

}
