/*
 * Holds one batch of SyncObject entries for a range, together with a more-data flag and a
 * remaining-object count, and encodes it in protobuf wire format. The objects list is a raw
 * Vector: serialize walks it in order and deserialize appends to it. The scalar fields use _has
 * flags, so only values that were set are written. fromBytes starts from a fresh instance, so its
 * list begins empty, and toBytes passes this instance to ProtoUtil, which runs serialize.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class DataResponse implements Message {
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

    /**
     * This list is shared with callers through getObjectsVector and setObjectsVector. It must hold
     * only SyncObject, because getObjects casts each element, and it must not be null, because
     * serialize calls size() on it.
     */
    protected Vector objects = new Vector();

    public void addObjects(SyncObject value) {
        this.objects.addElement(value);
    }

    public int getObjectsCount() {
        return this.objects.size();
    }

    public SyncObject getObjects(int i) {
        return (SyncObject)this.objects.elementAt(i);
    }

    /**
     * Returns the stored Vector itself, so changes made through it show up in the next serialize.
     */
    public Vector getObjectsVector() {
        return this.objects;
    }

    public void setObjectsVector(Vector value) {
        this.objects = value;
    }

    protected boolean moreData;
    protected boolean _hasMoreData;

    public boolean getMoreData() {
        return this.moreData;
    }

    public void setMoreData(boolean value) {
        this.moreData = value;
        this._hasMoreData = true;
    }

    public void clearMoreData() {
        this._hasMoreData = false;
    }

    public boolean hasMoreData() {
        return this._hasMoreData;
    }

    protected int remainingObjects;
    protected boolean _hasRemainingObjects;

    public int getRemainingObjects() {
        return this.remainingObjects;
    }

    public void setRemainingObjects(int value) {
        this.remainingObjects = value;
        this._hasRemainingObjects = true;
    }

    public void clearRemainingObjects() {
        this._hasRemainingObjects = false;
    }

    public boolean hasRemainingObjects() {
        return this._hasRemainingObjects;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeMessage(1, this.range);
        // Each object is written as its own field-2 entry, in list order; an empty list writes
        // nothing for field 2.
        for (int i = 0; i < this.getObjectsCount(); i++) {
            output.writeMessage(2, this.getObjects(i));
        }
        if (this._hasMoreData) {
            output.writeBool(3, this.moreData);
        }
        if (this._hasRemainingObjects) {
            output.writeInt32(4, this.remainingObjects);
        }
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            case 10:
                this.range = new ObjectRange();
                input.readMessage(this.range);
                continue;

            // 18 = 2<<3|2. Each occurrence adds one SyncObject, so calling deserialize on an
            // instance that already holds objects appends to them.
            case 18:
                SyncObject objects = new SyncObject();
                input.readMessage(objects);
                this.addObjects(objects);
                continue;

            case 24:
                this.moreData = input.readBool();
                this._hasMoreData = true;
                continue;

            // 32 = 4<<3|0, a varint; a later occurrence overwrites an earlier one.
            case 32:
                this.remainingObjects = input.readInt32();
                this._hasRemainingObjects = true;
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    public static DataResponse fromBytes(byte buf[]) throws EncodingException {
        DataResponse dataResponse = new DataResponse();
        ProtoUtil.messageFromBytes(buf, dataResponse);
        return dataResponse;
    }

    public byte[] toBytes() throws EncodingException {
        return ProtoUtil.messageToBytes(this);
    }

}
