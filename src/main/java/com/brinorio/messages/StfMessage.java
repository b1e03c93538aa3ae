/*
 * Carries one element of the list that Stf holds: a long id, an int type code, a byte payload and
 * a byte hash, encoded as a protobuf message. Every field pairs a value with a has-flag. Setters
 * raise the flag, clear methods drop only the flag, and serialize writes the flagged fields as
 * numbers 1 to 4. deserialize sets each value and its flag together for every known tag and skips
 * the rest.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class StfMessage implements Message {

    /**
     * These are codes for the type field. The values skip 4, and setType stores any int without
     * checking against them.
     */
    public static final int ANSWER_SET = 1;
    public static final int BLOB = 2;
    public static final int CRUD = 3;
    public static final int PICTURE = 5;
    public static final int SIGNATURE = 7;
    public static final int TEXT_MESSAGE = 6;

    /**
     * Encoded with writeInt64 as a signed varint, so a negative id takes ten bytes on the wire.
     */
    protected long id;
    protected boolean _hasId;
    
    protected int type;
    protected boolean _hasType;
    
    protected byte[] message;
    protected boolean _hasMessage;
   
    protected byte[] hash;
    protected boolean _hasHash;
    


    



    public long getId() {
        return id;
    }



    public void setId(long id) {
        this.id = id;
        this._hasId = true;
    }

    public void clearId() {
        _hasId = false;
    }

    public boolean hasId() {
        return _hasId;
    }
    
    
    



    public int getType() {
        return type;
    }



    public void setType(int type) {
        this.type = type;
        this._hasType = true;
    }

    public void clearType() {
        _hasType = false;
    }

    public boolean hasType() {
        return _hasType;
    }
    
    
    



    public byte[] getMessage() {
        return message;
    }



    /**
     * Keeps the caller's array by reference, so later changes to that array show up in toBytes
     * output.
     */
    public void setMessage(byte[] message) {
        this.message = message;
        this._hasMessage = true;
    }

    public void clearMessage() {
        _hasMessage = false;
    }

    public boolean hasMessage() {
        return _hasMessage;
    }
    
    
    



    public byte[] getHash() {
        return hash;
    }



    public void setHash(byte[] hash) {
        this.hash = hash;
        this._hasHash = true;
    }

    public void clearHash() {
        _hasHash = false;
    }

    public boolean hasHash() {
        return _hasHash;
    }
    
    
    



    public final void serialize(CodedOutputStream out) throws IOException {

        if (_hasId) {
            out.writeInt64(1, id);
        }
        if (_hasType) {
            out.writeInt32(2, type);
        }
        if (_hasMessage) {
            out.writeBytes(3, message);
        }
        if (_hasHash) {
            out.writeBytes(4, hash);
        }

    }

    public final void deserialize(CodedInputStream in) throws IOException {
        int tag;
        while ((tag = in.readTag()) != 0) {
            // Tags 8 and 16 are fields 1 and 2 as varints, and tags 26 and 34 are fields 3 and 4
            // as length-delimited bytes. The arithmetic is field*8+wireType, so for example
            // 3*8+2=26.
            switch (tag) {
                case 8:
                    id = in.readInt64();
                    _hasId = true;
                    break;
                case 16:
                    type = in.readInt32();
                    _hasType = true;
                    break;
                case 26:
                    message = in.readBytes();
                    _hasMessage = true;
                    break;
                case 34:
                    hash = in.readBytes();
                    _hasHash = true;
                    break;
                default:
                    in.skipTag(tag);
                    break;
            }
        }

    }

    public static StfMessage fromBytes(byte[] in) throws EncodingException {
        
        // Starts from a fresh instance and has ProtoUtil run deserialize over the bytes.
        StfMessage message = new StfMessage();
        ProtoUtil.messageFromBytes(in, message);
        return message;

    }

    public byte[] toBytes() throws EncodingException {

        return ProtoUtil.messageToBytes(this);

    }

}
