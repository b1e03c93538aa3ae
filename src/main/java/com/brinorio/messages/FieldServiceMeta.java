/*
 * Carries field-service settings: a completion status, a schedule configuration code, two revision
 * ids as raw bytes and an optional configuration string, all encoded as protobuf. completeStatus
 * and scheduleConfiguration have no presence flags and go to the writer on every serialize. The
 * other three are written only after their setter or deserialize has raised the matching _has
 * flag. fromBytes builds a fresh instance through ProtoUtil, which drives deserialize.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class FieldServiceMeta implements Message {
    public static final int DATE = 1;

    public static final int DATETIME = 2;

    /**
     * Encoded with writeUInt32 and decoded with readUInt32, so both sides treat the bits as
     * unsigned while Java holds them in a signed int.
     */
    protected int completeStatus;

    public int getCompleteStatus() {
        return this.completeStatus;
    }

    public void setCompleteStatus(int value) {
        this.completeStatus = value;
    }

    protected int scheduleConfiguration;

    public int getScheduleConfiguration() {
        return this.scheduleConfiguration;
    }

    public void setScheduleConfiguration(int value) {
        this.scheduleConfiguration = value;
    }

    /**
     * Held by reference: setJobTreeRevisionId stores the caller's array and the getter returns
     * that same array, so changing it afterwards changes what serialize writes.
     */
    protected byte jobTreeRevisionId[];
    protected boolean _hasJobTreeRevisionId;

    public byte[] getJobTreeRevisionId() {
        return this.jobTreeRevisionId;
    }

    public void setJobTreeRevisionId(byte value[]) {
        this.jobTreeRevisionId = value;
        this._hasJobTreeRevisionId = true;
    }

    /**
     * Drops only the flag; the array stays referenced and the getter still returns it.
     */
    public void clearJobTreeRevisionId() {
        this._hasJobTreeRevisionId = false;
    }

    public boolean hasJobTreeRevisionId() {
        return this._hasJobTreeRevisionId;
    }

    protected byte otherTreeRevisionId[];
    protected boolean _hasOtherTreeRevisionId;

    public byte[] getOtherTreeRevisionId() {
        return this.otherTreeRevisionId;
    }

    public void setOtherTreeRevisionId(byte value[]) {
        this.otherTreeRevisionId = value;
        this._hasOtherTreeRevisionId = true;
    }

    public void clearOtherTreeRevisionId() {
        this._hasOtherTreeRevisionId = false;
    }

    public boolean hasOtherTreeRevisionId() {
        return this._hasOtherTreeRevisionId;
    }

    /**
     * Presence is tracked by the flag, so setConfiguration(null) still raises it and serialize
     * then passes null to writeString.
     */
    protected String configuration;
    protected boolean _hasConfiguration;

    public String getConfiguration() {
        return this.configuration;
    }

    public void setConfiguration(String value) {
        this.configuration = value;
        this._hasConfiguration = true;
    }

    public void clearConfiguration() {
        this._hasConfiguration = false;
    }

    public boolean hasConfiguration() {
        return this._hasConfiguration;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        // Fields 1 and 2 are passed to the writer on every call and hold 0 if they were never set.
        output.writeUInt32(1, this.completeStatus);
        output.writeInt32(2, this.scheduleConfiguration);
        if (this._hasJobTreeRevisionId) {
            output.writeBytes(3, this.jobTreeRevisionId);
        }
        if (this._hasOtherTreeRevisionId) {
            output.writeBytes(4, this.otherTreeRevisionId);
        }
        if (this._hasConfiguration) {
            output.writeString(5, this.configuration);
        }
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 8 = 1<<3|0 and 16 = 2<<3|0, both varints; a repeat overwrites the earlier value.
            case 8:
                this.completeStatus = input.readUInt32();
                continue;

            case 16:
                this.scheduleConfiguration = input.readInt32();
                continue;

            // Fields 3, 4 and 5 are length-delimited, wire type 2: 3<<3|2 = 26, 4<<3|2 = 34,
            // 5<<3|2 = 42.
            case 26:
                this.jobTreeRevisionId = input.readBytes();
                this._hasJobTreeRevisionId = true;
                continue;

            case 34:
                this.otherTreeRevisionId = input.readBytes();
                this._hasOtherTreeRevisionId = true;
                continue;

            case 42:
                this.configuration = input.readString();
                this._hasConfiguration = true;
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    public static FieldServiceMeta fromBytes(byte buf[]) throws EncodingException {
        FieldServiceMeta fieldServiceMeta = new FieldServiceMeta();
        ProtoUtil.messageFromBytes(buf, fieldServiceMeta);
        return fieldServiceMeta;
    }

    public byte[] toBytes() throws EncodingException {
        return ProtoUtil.messageToBytes(this);
    }

}
