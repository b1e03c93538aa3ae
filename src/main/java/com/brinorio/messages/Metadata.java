/*
 * Lists object types and relationship types as a protocol buffer message with two repeated fields.
 * The adders append to raw Vectors, and the indexed getters cast the elements back to ObjectType
 * or RelationshipType. serialize writes every object type as field 1, then every relationship as
 * field 2. deserialize appends one new element for each occurrence. fromBytes and toBytes convert
 * between the message and a byte array through ProtoUtil.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class Metadata implements Message {
    /**
     * The raw Vector holds only ObjectType values, as the adder and the casting getter require.
     */
    protected Vector objectTypes = new Vector();

    public void addObjectTypes(ObjectType value) {
        this.objectTypes.addElement(value);
    }

    public int getObjectTypesCount() {
        return this.objectTypes.size();
    }

    public ObjectType getObjectTypes(int i) {
        return (ObjectType)this.objectTypes.elementAt(i);
    }

    protected Vector relationships = new Vector();

    public void addRelationships(RelationshipType value) {
        this.relationships.addElement(value);
    }

    public int getRelationshipsCount() {
        return this.relationships.size();
    }

    public RelationshipType getRelationships(int i) {
        return (RelationshipType)this.relationships.elementAt(i);
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        // Each element of a repeated field is written as its own message, in list order; an empty
        // list writes nothing.
        for (int i = 0; i < this.getObjectTypesCount(); i++) {
            output.writeMessage(1, this.getObjectTypes(i));
        }
        for (int i = 0; i < this.getRelationshipsCount(); i++) {
            output.writeMessage(2, this.getRelationships(i));
        }
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 10 = 1 << 3 | 2. Each occurrence adds one ObjectType, so parsing keeps the order in
            // which they were sent and appends to any elements already present.
            case 10:
                ObjectType objectTypes = new ObjectType();
                input.readMessage(objectTypes);
                this.addObjectTypes(objectTypes);
                continue;

            // 18 = 2 << 3 | 2: one RelationshipType is added for each occurrence.
            case 18:
                RelationshipType relationships = new RelationshipType();
                input.readMessage(relationships);
                this.addRelationships(relationships);
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    public static Metadata fromBytes(byte buf[]) throws EncodingException {
        Metadata metadata = new Metadata();
        ProtoUtil.messageFromBytes(buf, metadata);
        return metadata;
    }

    public byte[] toBytes() throws EncodingException {
        return ProtoUtil.messageToBytes(this);
    }

}
