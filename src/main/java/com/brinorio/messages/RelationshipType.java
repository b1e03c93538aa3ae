/*
 * Describes a named relationship with an int type code and left and right strings, encoded as a
 * protobuf message. name has no has-flag or clear method and is written as field 1 on every call.
 * type, left and right are written only when their flags are set, either by the setters or by
 * deserialize.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class RelationshipType implements Message {

    /**
     * The shown code never compares type against these values, and setType stores any int.
     */
    public static final int MANY_TO_MANY = 2;
    public static final int ONE_TO_MANY = 1;

    protected String name;
    
    protected int type;
    protected boolean _hasType;
    
    protected String left;
    protected boolean _hasLeft;
    
    protected String right;
    protected boolean _hasRight;
    


    



    public String getName() {
        return name;
    }



    public void setName(String name) {
        this.name = name;
    }

    
    
    



    public int getType() {
        return type;
    }



    public void setType(int type) {
        this.type = type;
        this._hasType = true;
    }

    /**
     * Drops only the flag; the old type value stays readable through getType.
     */
    public void clearType() {
        _hasType = false;
    }

    public boolean hasType() {
        return _hasType;
    }
    
    
    



    public String getLeft() {
        return left;
    }



    public void setLeft(String left) {
        this.left = left;
        this._hasLeft = true;
    }

    public void clearLeft() {
        _hasLeft = false;
    }

    public boolean hasLeft() {
        return _hasLeft;
    }
    
    
    



    public String getRight() {
        return right;
    }



    public void setRight(String right) {
        this.right = right;
        this._hasRight = true;
    }

    public void clearRight() {
        _hasRight = false;
    }

    public boolean hasRight() {
        return _hasRight;
    }
    
    
    



    public final void serialize(CodedOutputStream out) throws IOException {

        // Written on every call with no presence check, unlike fields 2 to 4.
        out.writeString(1, name);
        if (_hasType) {
            out.writeInt32(2, type);
        }
        if (_hasLeft) {
            out.writeString(3, left);
        }
        if (_hasRight) {
            out.writeString(4, right);
        }

    }

    public final void deserialize(CodedInputStream in) throws IOException {
        int tag;
        // Tag 10 is field 1 length-delimited and 16 is field 2 varint, while 26 and 34 are fields
        // 3 and 4, both length-delimited. These match the field numbers serialize writes, and any
        // other tag is skipped.
        while ((tag = in.readTag()) != 0) {
            switch (tag) {
                case 10:
                    // Assigning name sets no flag, so a message without field 1 leaves name at its
                    // prior value, which is null for a fresh instance.
                    name = in.readString();
                    break;
                case 16:
                    type = in.readInt32();
                    _hasType = true;
                    break;
                case 26:
                    left = in.readString();
                    _hasLeft = true;
                    break;
                case 34:
                    right = in.readString();
                    _hasRight = true;
                    break;
                default:
                    in.skipTag(tag);
                    break;
            }
        }

    }

    public static RelationshipType fromBytes(byte[] in) throws EncodingException {

        RelationshipType message = new RelationshipType();
        ProtoUtil.messageFromBytes(in, message);
        return message;

    }

    public byte[] toBytes() throws EncodingException {

        return ProtoUtil.messageToBytes(this);

    }

}
