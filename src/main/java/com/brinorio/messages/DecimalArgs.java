/*
 * Carries optional bounds and a display precision for decimal values and encodes them as protobuf.
 * Each of the three fields pairs a value with a _has flag. serialize writes a field only when its
 * flag is set, and deserialize raises the flag for each field it reads, so presence survives a
 * round trip.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class DecimalArgs implements Message {
    /**
     * Stored as a 32-bit float and written with writeFloat, so precision is limited to about 7
     * significant decimal digits.
     */
    protected float minValue;
    protected boolean _hasMinValue;

    public float getMinValue() {
        return this.minValue;
    }

    public void setMinValue(float value) {
        this.minValue = value;
        this._hasMinValue = true;
    }

    /**
     * Leaves minValue in place; only the next serialize skips it.
     */
    public void clearMinValue() {
        this._hasMinValue = false;
    }

    public boolean hasMinValue() {
        return this._hasMinValue;
    }

    protected float maxValue;
    protected boolean _hasMaxValue;

    public float getMaxValue() {
        return this.maxValue;
    }

    public void setMaxValue(float value) {
        this.maxValue = value;
        this._hasMaxValue = true;
    }

    public void clearMaxValue() {
        this._hasMaxValue = false;
    }

    public boolean hasMaxValue() {
        return this._hasMaxValue;
    }

    /**
     * Not checked against any range; a negative count is accepted as given.
     */
    protected int displayPlaces;
    protected boolean _hasDisplayPlaces;

    public int getDisplayPlaces() {
        return this.displayPlaces;
    }

    public void setDisplayPlaces(int value) {
        this.displayPlaces = value;
        this._hasDisplayPlaces = true;
    }

    public void clearDisplayPlaces() {
        this._hasDisplayPlaces = false;
    }

    public boolean hasDisplayPlaces() {
        return this._hasDisplayPlaces;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        if (this._hasMinValue) {
            output.writeFloat(1, this.minValue);
        }
        if (this._hasMaxValue) {
            output.writeFloat(2, this.maxValue);
        }
        if (this._hasDisplayPlaces) {
            output.writeInt32(3, this.displayPlaces);
        }
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // Wire type 5 marks a fixed 32-bit value: 1<<3|5 = 13 for minValue and 2<<3|5 = 21 for
            // maxValue. A float field sent as a varint or a 64-bit value falls to default and is
            // skipped.
            case 13:
                this.minValue = input.readFloat();
                this._hasMinValue = true;
                continue;

            case 21:
                this.maxValue = input.readFloat();
                this._hasMaxValue = true;
                continue;

            // 24 = 3<<3|0, a varint.
            case 24:
                this.displayPlaces = input.readInt32();
                this._hasDisplayPlaces = true;
                continue;

            // Skipped tags leave the matching fields and their flags untouched.
            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    public static DecimalArgs fromBytes(byte buf[]) throws EncodingException {
        DecimalArgs decimalArgs = new DecimalArgs();
        ProtoUtil.messageFromBytes(buf, decimalArgs);
        return decimalArgs;
    }

    public byte[] toBytes() throws EncodingException {
        return ProtoUtil.messageToBytes(this);
    }

}
