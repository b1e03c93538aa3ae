/*
 * Holds a request made of an optional ObjectRange, an object limit and an initial-setup flag, and
 * converts it to and from protobuf wire format. Each scalar field pairs its value with a _has
 * flag. The setters raise the flag and serialize reads it, so only fields that were set are
 * written. The range uses null to mean absent. fromBytes fills a fresh instance through ProtoUtil,
 * which runs deserialize, and toBytes hands this instance to ProtoUtil, which runs serialize.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class DataRequest implements Message {
    protected ObjectRange range;

    public ObjectRange getRange() {
        return this.range;
    }

    public void setRange(ObjectRange value) {
        this.range = value;
    }

    public void clearRange() {
        this.range = null;
    }

    public boolean hasRange() {
        return this.range != null;
    }

    protected int objectLimit;
    /**
     * Presence of objectLimit is tracked by this flag rather than by its value, so an explicit
     * limit of 0 is still written.
     */
    protected boolean _hasObjectLimit;

    public int getObjectLimit() {
        return this.objectLimit;
    }

    public void setObjectLimit(int value) {
        this.objectLimit = value;
        this._hasObjectLimit = true;
    }

    /**
     * Only drops the flag: getObjectLimit keeps returning the last value, but serialize stops
     * emitting it.
     */
    public void clearObjectLimit() {
        this._hasObjectLimit = false;
    }

    public boolean hasObjectLimit() {
        return this._hasObjectLimit;
    }

    protected boolean initialSetup;
    protected boolean _hasInitialSetup;

    public boolean getInitialSetup() {
        return this.initialSetup;
    }

    public void setInitialSetup(boolean value) {
        this.initialSetup = value;
        this._hasInitialSetup = true;
    }

    public void clearInitialSetup() {
        this._hasInitialSetup = false;
    }

    public boolean hasInitialSetup() {
        return this._hasInitialSetup;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        // Passed to writeMessage with no presence check, unlike fields 2 and 3; how a null range
        // is encoded is left to writeMessage.
        output.writeMessage(1, this.range);
        if (this._hasObjectLimit) {
            output.writeInt32(2, this.objectLimit);
        }
        if (this._hasInitialSetup) {
            output.writeBool(3, this.initialSetup);
        }
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // Field 1, wire type 2 (length-delimited): 1<<3|2 = 10. A repeated field 1 replaces
            // the earlier range instead of merging into it.
            case 10:
                this.range = new ObjectRange();
                input.readMessage(this.range);
                continue;

            // 16 = 2<<3|0, a varint. A field 2 that arrives with any other wire type falls to
            // default and is skipped.
            case 16:
                this.objectLimit = input.readInt32();
                this._hasObjectLimit = true;
                continue;

            case 24:
                this.initialSetup = input.readBool();
                this._hasInitialSetup = true;
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    public static DataRequest fromBytes(byte buf[]) throws EncodingException {
        DataRequest dataRequest = new DataRequest();
        ProtoUtil.messageFromBytes(buf, dataRequest);
        return dataRequest;
    }

    public byte[] toBytes() throws EncodingException {
        return ProtoUtil.messageToBytes(this);
    }

}
