/*
 * Holds an enrollment id, a user name, a long password value, a post number, a user type and a
 * user id as protobuf fields 1 to 6, and converts them to and from bytes. serialize writes all
 * six, with no presence flags. deserialize overwrites each field on its tag, skips unknown tags
 * and stops at tag 0. fromBytes decodes into a new instance and toBytes encodes this one, both
 * through ProtoUtil.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class UserCredentials implements Message {
    protected byte enrollmentId[];

    public byte[] getEnrollmentId() {
        return this.enrollmentId;
    }

    public void setEnrollmentId(byte value[]) {
        this.enrollmentId = value;
    }

    protected String userName;

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    /**
     * A long, written and read as an unsigned 64-bit varint.
     */
    protected long password;

    public long getPassword() {
        return this.password;
    }

    public void setPassword(long value) {
        this.password = value;
    }

    protected String postNumber;

    public String getPostNumber() {
        return this.postNumber;
    }

    public void setPostNumber(String value) {
        this.postNumber = value;
    }

    protected String userType;

    public String getUserType() {
        return this.userType;
    }

    public void setUserType(String value) {
        this.userType = value;
    }

    protected byte userId[];

    public byte[] getUserId() {
        return this.userId;
    }

    public void setUserId(byte value[]) {
        this.userId = value;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        output.writeBytes(1, this.enrollmentId);
        output.writeString(2, this.userName);
        // writeUInt64 treats the long's bits as unsigned, so -1 goes on the wire as 2^64 - 1, and
        // readUInt64 returns -1 again in Java.
        output.writeUInt64(3, this.password);
        output.writeString(4, this.postNumber);
        output.writeString(5, this.userType);
        output.writeBytes(6, this.userId);
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            case 10:
                this.enrollmentId = input.readBytes();
                continue;

            case 18:
                this.userName = input.readString();
                continue;

            // 24 = 3 << 3 | 0, the only varint field here; the others use wire type 2.
            case 24:
                this.password = input.readUInt64();
                continue;

            case 34:
                this.postNumber = input.readString();
                continue;

            case 42:
                this.userType = input.readString();
                continue;

            // 50 = 6 << 3 | 2, the user id bytes.
            case 50:
                this.userId = input.readBytes();
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    /**
     * A new instance, so every field absent from buf keeps its Java default.
     */
    public static UserCredentials fromBytes(byte buf[]) throws EncodingException {
        UserCredentials userCredentials = new UserCredentials();
        ProtoUtil.messageFromBytes(buf, userCredentials);
        return userCredentials;
    }

    /**
     * Encoding failures surface as EncodingException.
     */
    public byte[] toBytes() throws EncodingException {
        return ProtoUtil.messageToBytes(this);
    }

}
