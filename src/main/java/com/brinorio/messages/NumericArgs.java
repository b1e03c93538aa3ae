/*
 * Carries an optional minimum and maximum int and converts them to and from protobuf wire form.
 * Each value has a presence flag set by its setter or by decoding, and serialize writes only
 * flagged values, so an unset bound is left off rather than sent as 0.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.Message;

import java.io.IOException;

public class NumericArgs implements Message {
    protected int minValue;
    /**
     * Never cleared once set; getMinValue still returns 0 while this is false.
     */
    protected boolean _hasMinValue;

    public int getMinValue() {
        return this.minValue;
    }

    public void setMinValue(int value) {
        this.minValue = value;
        this._hasMinValue = true;
    }

    public boolean hasMinValue() {
        return this._hasMinValue;
    }

    protected int maxValue;
    protected boolean _hasMaxValue;

    public int getMaxValue() {
        return this.maxValue;
    }

    public void setMaxValue(int value) {
        this.maxValue = value;
        this._hasMaxValue = true;
    }

    public boolean hasMaxValue() {
        return this._hasMaxValue;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        if (this._hasMinValue) {
            output.writeInt32(1, this.minValue);
        }
        if (this._hasMaxValue) {
            output.writeInt32(2, this.maxValue);
        }
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 8 is field 1 as a varint (1 << 3 | 0), and 16 is field 2 (2 << 3 | 0).
            case 8:
                this.minValue = input.readInt32();
                this._hasMinValue = true;
                continue;

            case 16:
                this.maxValue = input.readInt32();
                this._hasMaxValue = true;
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

}
