/*
 * Holds a position fix as a protocol buffer message: latitude and longitude as doubles, an
 * optional horizontal accuracy and a 64-bit timestamp, in fields 1 to 4. The accuracy has a
 * presence flag, set by its setter or by reading field 3. serialize writes the accuracy only when
 * that flag is set and hands the other three fields to the stream in every case. fromBytes parses
 * a byte array into a new Location through ProtoUtil.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class Location implements Message {
    protected double latitude;

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double value) {
        this.latitude = value;
    }

    protected double longitude;

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double value) {
        this.longitude = value;
    }

    protected float horizontalAccuracy;
    /**
     * Separates an accuracy of 0 that was given from one that never was; nothing in this class
     * clears the flag.
     */
    protected boolean _hasHorizontalAccuracy;

    public float getHorizontalAccuracy() {
        return this.horizontalAccuracy;
    }

    public void setHorizontalAccuracy(float value) {
        this.horizontalAccuracy = value;
        this._hasHorizontalAccuracy = true;
    }

    protected long timestamp;

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeDouble(1, this.latitude);
        output.writeDouble(2, this.longitude);
        if (this._hasHorizontalAccuracy) {
            output.writeFloat(3, this.horizontalAccuracy);
        }
        output.writeInt64(4, this.timestamp);
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 9 = 1 << 3 | 1: field 1, 64-bit fixed width, the latitude.
            case 9:
                this.latitude = input.readDouble();
                continue;

            // 17 = 2 << 3 | 1: field 2, the longitude.
            case 17:
                this.longitude = input.readDouble();
                continue;

            // 29 = 3 << 3 | 5: field 3, a 32-bit fixed-width float. Reading it sets the presence
            // flag, as the setter does.
            case 29:
                this.horizontalAccuracy = input.readFloat();
                this._hasHorizontalAccuracy = true;
                continue;

            // 32 = 4 << 3 | 0: field 4, the timestamp as a varint.
            case 32:
                this.timestamp = input.readInt64();
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    public static Location fromBytes(byte buf[]) throws EncodingException {
        Location location = new Location();
        ProtoUtil.messageFromBytes(buf, location);
        return location;
    }

}
