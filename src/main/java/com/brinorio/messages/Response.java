/*
 * Carries a call result as opaque response bytes, an Error message, or both, encoded as a protobuf
 * message. serializedResponse uses a has-flag, while error counts as present when it is non-null.
 * serialize writes the bytes as field 1 and the error as field 2, and deserialize reads them back
 * by tag.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class Response implements Message {

    protected byte[] serializedResponse;
    protected boolean _hasSerializedResponse;
    
    protected Error error;
    


    



    public byte[] getSerializedResponse() {
        return serializedResponse;
    }



    public void setSerializedResponse(byte[] serializedResponse) {
        this.serializedResponse = serializedResponse;
        this._hasSerializedResponse = true;
    }

    /**
     * Drops only the flag; the array stays referenced and getSerializedResponse still returns it.
     */
    public void clearSerializedResponse() {
        _hasSerializedResponse = false;
    }

    public boolean hasSerializedResponse() {
        return _hasSerializedResponse;
    }
    
    
    



    public Error getError() {
        return error;
    }



    public void setError(Error error) {
        this.error = error;
    }

    public void clearError() {
        this.error = null;
    }

    public boolean hasError() {
        return error != null;
    }
    
    
    



    public final void serialize(CodedOutputStream out) throws IOException {

        if (_hasSerializedResponse) {
            out.writeBytes(1, serializedResponse);
        }
        // Unlike field 1, no flag or null check guards this call.
        out.writeMessage(2, error);

    }

    public final void deserialize(CodedInputStream in) throws IOException {
        int tag;
        while ((tag = in.readTag()) != 0) {
            switch (tag) {
                // 10 is field 1 and 18 is field 2, both length-delimited. Each field 2 occurrence
                // builds a new Error, so a repeated field 2 leaves only the last one read.
                case 10:
                    serializedResponse = in.readBytes();
                    _hasSerializedResponse = true;
                    break;
                case 18:
                    error = new Error();
                    in.readMessage(error);
                    break;
                default:
                    in.skipTag(tag);
                    break;
            }
        }

    }

    public static Response fromBytes(byte[] in) throws EncodingException {

        Response message = new Response();
        ProtoUtil.messageFromBytes(in, message);
        return message;

    }

    public byte[] toBytes() throws EncodingException {

        return ProtoUtil.messageToBytes(this);

    }

}
