/*
 * Holds a revision as a protobuf message: an optional byte id, a repeated list of Node messages,
 * an int type and a crudType string. Nodes accumulate in a Vector through addNode, whether called
 * by callers or by deserialize. serialize writes each node as its own field 2 entry, in list
 * order. The scalar fields use has-flags that the setters raise and the clear methods drop.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class Revision implements Message {

    /**
     * These are codes for the type field; setType stores any int without checking against them.
     */
    public static final int CRUD = 3;
    public static final int ROOT = 1;
    public static final int SUBTREE = 2;
    
    protected byte[] id;
    protected boolean _hasId;
    
    /**
     * Starts empty and becomes null only if setNodeVector passes null. deserialize appends to
     * whatever list is present.
     */
    protected Vector node = new Vector();
    
    protected int type;
    protected boolean _hasType;
    
    protected String crudType;
    protected boolean _hasCrudType;
    


    



    public byte[] getId() {
        return id;
    }



    public void setId(byte[] id) {
        this.id = id;
        this._hasId = true;
    }

    public void clearId() {
        _hasId = false;
    }

    public boolean hasId() {
        return _hasId;
    }
    
    
    



    public void addNode(Node value) {
        node.addElement(value);
    }

    public int getNodeCount() {
        return node.size();
    }

    public Node getNode(int index) {
        return (Node)node.elementAt(index);
    }

    /**
     * Returns the live Vector rather than a copy, so edits made through it change what serialize
     * writes.
     */
    public Vector getNodeVector() {
        return node;
    }

    /**
     * Replaces the list by reference. getNode casts each element to Node, so any other element
     * type makes it throw ClassCastException.
     */
    public void setNodeVector(Vector value) {
        node = value;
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
    
    
    



    public String getCrudType() {
        return crudType;
    }



    public void setCrudType(String crudType) {
        this.crudType = crudType;
        this._hasCrudType = true;
    }

    public void clearCrudType() {
        _hasCrudType = false;
    }

    public boolean hasCrudType() {
        return _hasCrudType;
    }
    
    
    



    public final void serialize(CodedOutputStream out) throws IOException {

        if (_hasId) {
            out.writeBytes(1, id);
        }
        // getNodeCount is re-read on each pass. Each node is emitted as a separate field 2, so an
        // empty list writes nothing for this field.
        for (int loop = 0; loop < getNodeCount(); loop++) {
            out.writeMessage(2, getNode(loop));
        }
        if (_hasType) {
            out.writeInt32(3, type);
        }
        if (_hasCrudType) {
            out.writeString(4, crudType);
        }

    }

    public final void deserialize(CodedInputStream in) throws IOException {
        int tag;
        while ((tag = in.readTag()) != 0) {
            switch (tag) {
                case 10:
                    id = in.readBytes();
                    _hasId = true;
                    break;
                // Each occurrence of tag 18 (field 2, length-delimited) adds one Node, so repeated
                // entries rebuild the list in wire order, after any nodes already held.
                case 18:
                    Node temp = new Node();
                    in.readMessage(temp);
                    addNode(temp);
                    break;
                case 24:
                    type = in.readInt32();
                    _hasType = true;
                    break;
                case 34:
                    crudType = in.readString();
                    _hasCrudType = true;
                    break;
                default:
                    in.skipTag(tag);
                    break;
            }
        }

    }

    public static Revision fromBytes(byte[] in) throws EncodingException {

        Revision message = new Revision();
        ProtoUtil.messageFromBytes(in, message);
        return message;

    }

    public byte[] toBytes() throws EncodingException {

        return ProtoUtil.messageToBytes(this);

    }

}
