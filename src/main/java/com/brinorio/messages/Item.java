/*
 * Represents one item as an id in raw bytes, a type string and repeated Attribute and Relationship
 * messages, with protobuf encoding. serialize writes id and type first, then every attribute and
 * every relationship in list order. deserialize accepts the fields in any order and appends
 * repeated entries to the live Vectors. fromBytes starts from a fresh instance, so its lists begin
 * empty.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class Item implements Message {
    /**
     * There is no presence flag. id is stored by reference and passed to writeBytes on every
     * serialize, and it is null if never set.
     */
    protected byte id[];

    public byte[] getId() {
        return this.id;
    }

    public void setId(byte value[]) {
        this.id = value;
    }

    protected String type;

    public String getType() {
        return this.type;
    }

    public void setType(String value) {
        this.type = value;
    }

    /**
     * This live Vector is exposed through getAttributeVector and can be replaced through
     * setAttributeVector. Its elements must be Attribute for the cast in getAttribute, and it must
     * not be null, because serialize calls its size.
     */
    protected Vector attribute = new Vector();

    public void addAttribute(Attribute value) {
        this.attribute.addElement(value);
    }

    public int getAttributeCount() {
        return this.attribute.size();
    }

    public Attribute getAttribute(int i) {
        return (Attribute)this.attribute.elementAt(i);
    }

    public Vector getAttributeVector() {
        return this.attribute;
    }

    public void setAttributeVector(Vector value) {
        this.attribute = value;
    }

    protected Vector relationship = new Vector();

    public void addRelationship(Relationship value) {
        this.relationship.addElement(value);
    }

    public int getRelationshipCount() {
        return this.relationship.size();
    }

    public Relationship getRelationship(int i) {
        return (Relationship)this.relationship.elementAt(i);
    }

    public Vector getRelationshipVector() {
        return this.relationship;
    }

    public void setRelationshipVector(Vector value) {
        this.relationship = value;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeBytes(1, this.id);
        output.writeString(2, this.type);

        int i;
        // One loop variable is reused for both lists; each element becomes its own field-3 or
        // field-4 entry.
        for (i = 0; i < this.getAttributeCount(); i++) {
            output.writeMessage(3, this.getAttribute(i));
        }

        for (i = 0; i < this.getRelationshipCount(); i++) {
            output.writeMessage(4, this.getRelationship(i));
        }

    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 10 = 1<<3|2 and 18 = 2<<3|2; a repeat of either overwrites the earlier value.
            case 10:
                this.id = input.readBytes();
                continue;

            case 18:
                this.type = input.readString();
                continue;

            // 26 = 3<<3|2 and 34 = 4<<3|2. Each occurrence adds one new element, so attributes and
            // relationships keep their wire order.
            case 26:
                Attribute attribute = new Attribute();
                input.readMessage(attribute);
                this.addAttribute(attribute);
                continue;

            case 34:
                Relationship relationship = new Relationship();
                input.readMessage(relationship);
                this.addRelationship(relationship);
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    public static Item fromBytes(byte buf[]) throws EncodingException {
        Item item = new Item();
        ProtoUtil.messageFromBytes(buf, item);
        return item;
    }

    public byte[] toBytes() throws EncodingException {
        return ProtoUtil.messageToBytes(this);
    }

}
