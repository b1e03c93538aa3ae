/*
 * Carries registration details for one device and encodes them as a protobuf message: an
 * enrollment key, imei and imsi strings, manufacturer, model, an operating system code and a
 * platform string. Every field pairs a value with a has-flag. Setters store the value and raise
 * the flag, clear methods drop only the flag, and serialize writes just the flagged fields in
 * field-number order 1 to 7. deserialize reverses this by reading tags until the end of input and
 * setting each value and its flag together, while fromBytes and toBytes wrap both through
 * ProtoUtil.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class RegisterUser implements Message {

    /**
     * These are codes for the operatingSystem field. setOperatingSystem stores any int without
     * checking it against them, and deserialize keeps whatever number arrives.
     */
    public static final int ANDROID = 1;
    public static final int BLACKBERRY = 2;
    public static final int S40 = 4;
    public static final int SYMBIAN = 0;
    public static final int UNKNOWN = 5;
    public static final int WINDOWS_MOBILE = 3;

    /**
     * Sent as an unsigned 64-bit varint, so a negative long is written as its bit pattern and read
     * back as the same negative long.
     */
    protected long enrollmentKey;
    protected boolean _hasEnrollmentKey;
    
    protected String imei;
    protected boolean _hasImei;
    
    protected String manufacturer;
    protected boolean _hasManufacturer;
    
    protected String model;
    protected boolean _hasModel;
    
    protected String imsi;
    protected boolean _hasImsi;
    
    protected int operatingSystem;
    protected boolean _hasOperatingSystem;  
    
    protected String platform;
    protected boolean _hasPlatform;
    


    



    public long getEnrollmentKey() {
        return enrollmentKey;
    }



    public void setEnrollmentKey(long enrollmentKey) {
        this.enrollmentKey = enrollmentKey;
        this._hasEnrollmentKey = true;
    }

    /**
     * The enrollmentKey value stays in place and getEnrollmentKey still returns it, but serialize
     * skips field 1 while the flag is false.
     */
    public void clearEnrollmentKey() {
        _hasEnrollmentKey = false;
    }

    public boolean hasEnrollmentKey() {
        return _hasEnrollmentKey;
    }
    
    
    



    public String getImei() {
        return imei;
    }



    public void setImei(String imei) {
        this.imei = imei;
        this._hasImei = true;
    }

    public void clearImei() {
        _hasImei = false;
    }

    public boolean hasImei() {
        return _hasImei;
    }
    
    
    



    public String getManufacturer() {
        return manufacturer;
    }



    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        this._hasManufacturer = true;
    }

    public void clearManufacturer() {
        _hasManufacturer = false;
    }

    public boolean hasManufacturer() {
        return _hasManufacturer;
    }
    
    
    



    public String getModel() {
        return model;
    }



    public void setModel(String model) {
        this.model = model;
        this._hasModel = true;
    }

    public void clearModel() {
        _hasModel = false;
    }

    public boolean hasModel() {
        return _hasModel;
    }
    
    
    



    public String getImsi() {
        return imsi;
    }



    public void setImsi(String imsi) {
        this.imsi = imsi;
        this._hasImsi = true;
    }

    public void clearImsi() {
        _hasImsi = false;
    }

    public boolean hasImsi() {
        return _hasImsi;
    }
    
    
    



    public int getOperatingSystem() {
        return operatingSystem;
    }



    public void setOperatingSystem(int operatingSystem) {
        this.operatingSystem = operatingSystem;
        this._hasOperatingSystem = true;
    }

    public void clearOperatingSystem() {
        _hasOperatingSystem = false;
    }

    public boolean hasOperatingSystem() {
        return _hasOperatingSystem;
    }
    
    
    



    public String getPlatform() {
        return platform;
    }



    public void setPlatform(String platform) {
        this.platform = platform;
        this._hasPlatform = true;
    }

    public void clearPlatform() {
        _hasPlatform = false;
    }

    public boolean hasPlatform() {
        return _hasPlatform;
    }
    
    
    



    /**
     * Fields are emitted in ascending number order, and each one only when its flag is set. If no
     * setter was ever called, serialize writes nothing.
     */
    public final void serialize(CodedOutputStream out) throws IOException {

        if (_hasEnrollmentKey) {
            out.writeUInt64(1, enrollmentKey);
        }
        if (_hasImei) {
            out.writeString(2, imei);
        }
        if (_hasManufacturer) {
            out.writeString(3, manufacturer);
        }
        if (_hasModel) {
            out.writeString(4, model);
        }
        if (_hasImsi) {
            out.writeString(5, imsi);
        }
        if (_hasOperatingSystem) {
            out.writeInt32(6, operatingSystem);
        }
        if (_hasPlatform) {
            out.writeString(7, platform);
        }

    }

    /**
     * Fields are not reset before reading, so any field absent from the input keeps the value and
     * flag the object already had.
     */
    public final void deserialize(CodedInputStream in) throws IOException {
        int tag;
        // Tags are field*8+wireType, so 8 is field 1 varint, 18 is field 2 length-delimited and 48
        // is field 6 varint. Any other tag goes to skipTag, so extra fields in the input are
        // passed over.
        while ((tag = in.readTag()) != 0) {
            switch (tag) {
                case 8:
                    enrollmentKey = in.readUInt64();
                    _hasEnrollmentKey = true;
                    break;
                case 18:
                    imei = in.readString();
                    _hasImei = true;
                    break;
                case 26:
                    manufacturer = in.readString();
                    _hasManufacturer = true;
                    break;
                case 34:
                    model = in.readString();
                    _hasModel = true;
                    break;
                case 42:
                    imsi = in.readString();
                    _hasImsi = true;
                    break;
                case 48:
                    operatingSystem = in.readInt32();
                    _hasOperatingSystem = true;
                    break;
                case 58:
                    platform = in.readString();
                    _hasPlatform = true;
                    break;
                default:
                    in.skipTag(tag);
                    break;
            }
        }

    }

    /**
     * Starts from a fresh instance so no earlier state mixes in, then lets ProtoUtil fill it from
     * the bytes.
     */
    public static RegisterUser fromBytes(byte[] in) throws EncodingException {

        RegisterUser message = new RegisterUser();
        ProtoUtil.messageFromBytes(in, message);
        return message;

    }

    public byte[] toBytes() throws EncodingException {

        return ProtoUtil.messageToBytes(this);

    }

}
