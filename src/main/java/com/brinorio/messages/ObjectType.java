/*
 * Describes a named type with a friendly name, an ordered list of display-attribute names and a
 * list of nested AttributeSpecification messages, and converts it to and from protobuf wire form.
 * serialize writes the two strings, then one field-3 string per display attribute and one field-4
 * embedded message per attribute. deserialize matches each length-delimited tag, builds a new
 * AttributeSpecification for every field-4 entry and appends it, and skips unknown tags until tag
 * 0.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.Message;

import java.io.IOException;
import java.util.Vector;

public class ObjectType implements Message {
    protected String name;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    protected String friendlyName;

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public void setFriendlyName(String value) {
        this.friendlyName = value;
    }

    /**
     * Holds only Strings when filled through addDisplayAttributes; getDisplayAttributes casts each
     * element on read.
     */
    protected Vector displayAttributes = new Vector();

    public void addDisplayAttributes(String value) {
        this.displayAttributes.addElement(value);
    }

    public int getDisplayAttributesCount() {
        return this.displayAttributes.size();
    }

    public String getDisplayAttributes(int i) {
        return (String)this.displayAttributes.elementAt(i);
    }

    /**
     * Holds AttributeSpecification objects in add or decode order, the order serialize writes
     * them.
     */
    protected Vector attribute = new Vector();

    public void addAttribute(AttributeSpecification value) {
        this.attribute.addElement(value);
    }

    public int getAttributeCount() {
        return this.attribute.size();
    }

    public AttributeSpecification getAttribute(int i) {
        return (AttributeSpecification)this.attribute.elementAt(i);
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeString(1, this.name);
        output.writeString(2, this.friendlyName);
        for (int i = 0; i < this.getDisplayAttributesCount(); i++) {
            output.writeString(3, this.getDisplayAttributes(i));
        }
        for (int i = 0; i < this.getAttributeCount(); i++) {
            output.writeMessage(4, this.getAttribute(i));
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
                this.name = input.readString();
                continue;

            case 18:
                this.friendlyName = input.readString();
                continue;

            // A repeated field: each occurrence appends, so decoding into an object already in use
            // adds to the list it has.
            case 26:
                this.addDisplayAttributes(input.readString());
                continue;

            case 34:
                // A fresh instance per field-4 entry keeps the nested messages from sharing state;
                // it is appended only after readMessage returns.
                AttributeSpecification attribute = new AttributeSpecification();
                input.readMessage(attribute);
                this.addAttribute(attribute);
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

}
