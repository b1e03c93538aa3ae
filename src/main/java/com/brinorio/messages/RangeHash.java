/*
 * Holds a range message together with an optional int hash and an optional object count, and
 * converts them to and from protobuf wire format through ProtoUtil, which drives serialize and
 * deserialize. The range has no flag and counts as present when it is non-null. The hash and
 * objectCount fields each pair a value with a has-flag that the setters raise and the clear
 * methods drop.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class RangeHash implements Message {

    protected ObjectRange range;
    
    protected int hash;
    protected boolean _hasHash;
    
    protected int objectCount;
    protected boolean _hasObjectCount;
    

    



    public ObjectRange getRange() {
        return range;
    }



    public void setRange(ObjectRange range) {
        this.range = range;
    }

    public void clearRange() {
        this.range = null;
    }

    public boolean hasRange() {
        return range != null;
    }
    
    
    



    public int getHash() {
        return hash;
    }



    public void setHash(int hash) {
        this.hash = hash;
        this._hasHash = true;
    }

    public void clearHash() {
        // Only the flag is dropped, so getHash still returns the last value set while serialize
        // stops writing field 2.
        _hasHash = false;
    }

    public boolean hasHash() {
        return _hasHash;
    }
    
    
    



    public int getObjectCount() {
        return objectCount;
    }



    public void setObjectCount(int objectCount) {
        this.objectCount = objectCount;
        this._hasObjectCount = true;
    }

    public void clearObjectCount() {
        _hasObjectCount = false;
    }

    public boolean hasObjectCount() {
        return _hasObjectCount;
    }
    
    



    public final void serialize(CodedOutputStream out) throws IOException {

        // The range is written with no presence check, unlike the two int fields below. Field
        // numbers 1 to 3 must match the tags that deserialize reads.
        out.writeMessage(1, range);
        if (_hasHash) {
            out.writeInt32(2, hash);
        }
        if (_hasObjectCount) {
            out.writeInt32(3, objectCount);
        }

    }

    public final void deserialize(CodedInputStream in) throws IOException {
        int tag;
        // Each tag packs the field number and wire type as field*8+type, so 10 is field 1
        // length-delimited, 16 is field 2 varint and 24 is field 3 varint. readTag yields 0 at the
        // end of input, which ends the loop.
        while ((tag = in.readTag()) != 0) {
            switch (tag) {
                case 10:
                    range = new ObjectRange();
                    in.readMessage(range);
                    break;
                case 16:
                    hash = in.readInt32();
                    _hasHash = true;
                    break;
                case 24:
                    objectCount = in.readInt32();
                    _hasObjectCount = true;
                    break;
                default:
                    in.skipTag(tag);
                    break;
            }
        }

    }

    public static RangeHash fromBytes(byte[] in) throws EncodingException {

        RangeHash message = new RangeHash();
        ProtoUtil.messageFromBytes(in, message);
        return message;

    }

    public byte[] toBytes() throws EncodingException {

        return ProtoUtil.messageToBytes(this);

    }

}
