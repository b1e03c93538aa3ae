/*
 * Describes a data type as an int code from the TEXT..BARCODE constants, an optional required flag
 * and up to five argument messages, all encoded as protobuf. type has no presence flag and is
 * always handed to the writer as field 1. The five args use null for absent and go out as fields 3
 * to 7. Nothing here ties the type code to which args are set, so a reader has to check each has
 * method. fromBytes fills a fresh instance through ProtoUtil, which calls deserialize.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class DataType implements Message {
    /**
     * Values for type are numbered 1 to 8; the default 0 of an unset type is not among them.
     */
    public static final int TEXT = 1;

    public static final int NUMERIC = 2;

    public static final int DECIMAL = 3;

    public static final int DATE = 4;

    public static final int DATETIME = 5;

    public static final int ENUM = 6;

    public static final int ENUM_SET = 7;

    public static final int BARCODE = 8;

    /**
     * Unlike required, type carries no presence flag, so an unset type cannot be told apart from
     * one read as 0.
     */
    protected int type;

    public int getType() {
        return this.type;
    }

    public void setType(int value) {
        this.type = value;
    }

    protected boolean required;
    protected boolean _hasRequired;

    public boolean getRequired() {
        return this.required;
    }

    public void setRequired(boolean value) {
        this.required = value;
        this._hasRequired = true;
    }

    public void clearRequired() {
        this._hasRequired = false;
    }

    public boolean hasRequired() {
        return this._hasRequired;
    }

    protected TextArgs textArgs;

    public TextArgs getTextArgs() {
        return this.textArgs;
    }

    public void setTextArgs(TextArgs value) {
        this.textArgs = value;
    }

    public void clearTextArgs() {
        this.textArgs = null;
    }

    public boolean hasTextArgs() {
        return this.textArgs != null;
    }

    protected NumericArgs numericArgs;

    public NumericArgs getNumericArgs() {
        return this.numericArgs;
    }

    public void setNumericArgs(NumericArgs value) {
        this.numericArgs = value;
    }

    public void clearNumericArgs() {
        this.numericArgs = null;
    }

    public boolean hasNumericArgs() {
        return this.numericArgs != null;
    }

    protected DecimalArgs decimalArgs;

    public DecimalArgs getDecimalArgs() {
        return this.decimalArgs;
    }

    public void setDecimalArgs(DecimalArgs value) {
        this.decimalArgs = value;
    }

    public void clearDecimalArgs() {
        this.decimalArgs = null;
    }

    public boolean hasDecimalArgs() {
        return this.decimalArgs != null;
    }

    /**
     * Holds the arguments for the datetime case as a TimestampArgs message, written as field 6.
     */
    protected TimestampArgs datetimeArgs;

    public TimestampArgs getDatetimeArgs() {
        return this.datetimeArgs;
    }

    public void setDatetimeArgs(TimestampArgs value) {
        this.datetimeArgs = value;
    }

    public void clearDatetimeArgs() {
        this.datetimeArgs = null;
    }

    public boolean hasDatetimeArgs() {
        return this.datetimeArgs != null;
    }

    protected EnumArgs enumArgs;

    public EnumArgs getEnumArgs() {
        return this.enumArgs;
    }

    public void setEnumArgs(EnumArgs value) {
        this.enumArgs = value;
    }

    public void clearEnumArgs() {
        this.enumArgs = null;
    }

    public boolean hasEnumArgs() {
        return this.enumArgs != null;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeInt32(1, this.type);
        if (this._hasRequired) {
            output.writeBool(2, this.required);
        }
        // Fields 3 to 7 are handed to writeMessage even when null; how a null is encoded is left
        // to writeMessage.
        output.writeMessage(3, this.textArgs);
        output.writeMessage(4, this.numericArgs);
        output.writeMessage(5, this.decimalArgs);
        output.writeMessage(6, this.datetimeArgs);
        output.writeMessage(7, this.enumArgs);
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 8 = 1<<3|0, a varint carrying the type code; no range check is made, so any int is
            // accepted.
            case 8:
                this.type = input.readInt32();
                continue;

            case 16:
                this.required = input.readBool();
                this._hasRequired = true;
                continue;

            // Each args case (26, 34, 42, 50 and 58) is field n with wire type 2, e.g. 7<<3|2 =
            // 58; a new instance replaces any earlier one.
            case 26:
                this.textArgs = new TextArgs();
                input.readMessage(this.textArgs);
                continue;

            case 34:
                this.numericArgs = new NumericArgs();
                input.readMessage(this.numericArgs);
                continue;

            case 42:
                this.decimalArgs = new DecimalArgs();
                input.readMessage(this.decimalArgs);
                continue;

            case 50:
                this.datetimeArgs = new TimestampArgs();
                input.readMessage(this.datetimeArgs);
                continue;

            case 58:
                this.enumArgs = new EnumArgs();
                input.readMessage(this.enumArgs);
                continue;

            // Unknown fields, and known fields sent with a different wire type, are skipped,
            // leaving the current values unchanged.
            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    public static DataType fromBytes(byte buf[]) throws EncodingException {
        DataType dataType = new DataType();
        ProtoUtil.messageFromBytes(buf, dataType);
        return dataType;
    }

    public byte[] toBytes() throws EncodingException {
        return ProtoUtil.messageToBytes(this);
    }

}
