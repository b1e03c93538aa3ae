/*
 * Holds the list of option strings for an enumerated type and encodes each one, in list order, as
 * an entry of the repeated string field 1.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class EnumArgs implements Message {
    /**
     * This live Vector is shared through getOptionVector and setOptionVector; each element must be
     * a String, because getOption casts it.
     */
    protected Vector option = new Vector();

    public void addOption(String value) {
        this.option.addElement(value);
    }

    public int getOptionCount() {
        return this.option.size();
    }

    public String getOption(int i) {
        return (String)this.option.elementAt(i);
    }

    public Vector getOptionVector() {
        return this.option;
    }

    public void setOptionVector(Vector value) {
        this.option = value;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        // An empty list writes nothing, and a duplicate option is written as many times as it
        // occurs.
        for (int i = 0; i < this.getOptionCount(); i++) {
            output.writeString(1, this.getOption(i));
        }
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 10 = 1<<3|2. Each string read is appended, so deserializing into a non-empty
            // instance keeps the earlier options.
            case 10:
                this.addOption(input.readString());
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    public static EnumArgs fromBytes(byte buf[]) throws EncodingException {
        EnumArgs enumArgs = new EnumArgs();
        ProtoUtil.messageFromBytes(buf, enumArgs);
        return enumArgs;
    }

    public byte[] toBytes() throws EncodingException {
        return ProtoUtil.messageToBytes(this);
    }

}
