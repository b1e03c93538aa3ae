/*
 * Holds an ordered list of StfMessage entries and encodes it as a protobuf message whose only
 * field, number 1, repeats once per entry. deserialize appends each decoded entry, so the list
 * order follows the wire order.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class Stf implements Message {

    protected Vector message = new Vector();
    


    



    public void addMessage(StfMessage value) {
        message.addElement(value);
    }

    public int getMessageCount() {
        return message.size();
    }

    /**
     * Casts the stored element, so a Vector set through setMessageVector must hold StfMessage
     * objects, or this throws ClassCastException.
     */
    public StfMessage getMessage(int index) {
        return (StfMessage)message.elementAt(index);
    }

    /**
     * Returns the live Vector, so any changes made through it are seen by serialize.
     */
    public Vector getMessageVector() {
        return message;
    }

    public void setMessageVector(Vector value) {
        message = value;
    }
    
    
    



    public final void serialize(CodedOutputStream out) throws IOException {

        for (int loop = 0; loop < getMessageCount(); loop++) {
            out.writeMessage(1, getMessage(loop));
        }

    }

    public final void deserialize(CodedInputStream in) throws IOException {
        int tag;
        while ((tag = in.readTag()) != 0) {
            switch (tag) {
                // Tag 10 is field 1 with the length-delimited wire type. Each occurrence yields a
                // new StfMessage that is appended after the existing entries.
                case 10:
                    StfMessage temp = new StfMessage();
                    in.readMessage(temp);
                    addMessage(temp);
                    break;
                default:
                    in.skipTag(tag);
                    break;
            }
        }

    }

    public static Stf fromBytes(byte[] in) throws EncodingException {

        Stf message = new Stf();
        ProtoUtil.messageFromBytes(in, message);
        return message;

    }

    public byte[] toBytes() throws EncodingException {

        return ProtoUtil.messageToBytes(this);

    }

}
