/*
 * Wraps one call as a protobuf message: an int method code, an optional already-encoded request
 * body, and optional method name and numeric method fields. method is a plain field with no
 * has-flag, and serialize writes it as field 1 every time. The other three fields are written only
 * when their flags are set. This class never decodes the serializedRequest bytes; it only carries
 * them.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class Request implements Message {

    /**
     * These are values for the method field. serialize and deserialize treat method as a bare int
     * and never check it against this list.
     */
    public static final int CACHE_CHECK = 2;
    public static final int GET_PICTURES = 5;
    public static final int OTHER = 4;
    public static final int REGISTER_USER = 3;
    public static final int STF = 1;
    public static final int SYNC = 6;
    
    public static final int TEST = 0;

    /**
     * Defaults to 0, which equals TEST, so a Request whose method is never set encodes as TEST.
     */
    protected int method;


    
    
    protected byte[] serializedRequest;
    protected boolean _hasSerializedRequest;
    
    protected String methodName;
    protected boolean _hasMethodName;
    
    protected int methodOther;
    protected boolean _hasMethodOther;
    
    



    public int getMethod() {
        return method;
    }



    public void setMethod(int method) {
        this.method = method;
    }

    
    
    



    public byte[] getSerializedRequest() {
        return serializedRequest;
    }



    /**
     * Stores the array reference itself, so changes made to the array before serialization appear
     * in the output.
     */
    public void setSerializedRequest(byte[] serializedRequest) {
        this.serializedRequest = serializedRequest;
        this._hasSerializedRequest = true;
    }

    public void clearSerializedRequest() {
        _hasSerializedRequest = false;
    }

    public boolean hasSerializedRequest() {
        return _hasSerializedRequest;
    }
    
    
    



    public String getMethodName() {
        return methodName;
    }



    public void setMethodName(String methodName) {
        this.methodName = methodName;
        this._hasMethodName = true;
    }

    public void clearMethodName() {
        _hasMethodName = false;
    }

    public boolean hasMethodName() {
        return _hasMethodName;
    }
    
    
    



    public int getMethodOther() {
        return methodOther;
    }



    public void setMethodOther(int methodOther) {
        this.methodOther = methodOther;
        this._hasMethodOther = true;
    }

    public void clearMethodOther() {
        _hasMethodOther = false;
    }

    public boolean hasMethodOther() {
        return _hasMethodOther;
    }
    
    
    



    public final void serialize(CodedOutputStream out) throws IOException {

        // Always written, so even the value 0 is sent as field 1.
        out.writeInt32(1, method);
        if (_hasSerializedRequest) {
            out.writeBytes(2, serializedRequest);
        }
        if (_hasMethodName) {
            out.writeString(3, methodName);
        }
        if (_hasMethodOther) {
            out.writeInt32(4, methodOther);
        }

    }

    public final void deserialize(CodedInputStream in) throws IOException {
        int tag;
        while ((tag = in.readTag()) != 0) {
            // Tags combine field and wire type as field*8+type: 8 is field 1 varint, 18 is field 2
            // bytes, 26 is field 3 string and 32 is field 4 varint.
            switch (tag) {
                case 8:
                    method = in.readInt32();
                    break;
                case 18:
                    // The field 2 bytes are kept exactly as read, and interpreting them is left to
                    // the caller.
                    serializedRequest = in.readBytes();
                    _hasSerializedRequest = true;
                    break;
                case 26:
                    methodName = in.readString();
                    _hasMethodName = true;
                    break;
                case 32:
                    methodOther = in.readInt32();
                    _hasMethodOther = true;
                    break;
                default:
                    in.skipTag(tag);
                    break;
            }
        }

    }

    public static Request fromBytes(byte[] in) throws EncodingException {

        Request message = new Request();
        ProtoUtil.messageFromBytes(in, message);
        return message;

    }

    public byte[] toBytes() throws EncodingException {

        return ProtoUtil.messageToBytes(this);

    }

}
