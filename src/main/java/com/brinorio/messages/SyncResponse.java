/*
 * Carries an optional server time plus three repeated lists (DataResponse entries, RangeHash
 * entries and long processed ids) as protobuf fields 1 to 4, and converts them to and from bytes.
 * serialize writes serverTime only when its flag is set, then each list in order, with nested
 * types as embedded messages and ids as separate varints. deserialize appends each list entry,
 * decoding nested ones into fresh instances, and skips unknown tags until tag 0. fromBytes and
 * toBytes wrap the two directions through ProtoUtil.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class SyncResponse implements Message {
    protected long serverTime;
    /**
     * Set by setServerTime or by decoding field 1 and never cleared; getServerTime returns 0 while
     * it is false.
     */
    protected boolean _hasServerTime;

    public long getServerTime() {
        return this.serverTime;
    }

    public void setServerTime(long value) {
        this.serverTime = value;
        this._hasServerTime = true;
    }

    public boolean hasServerTime() {
        return this._hasServerTime;
    }

    protected Vector data = new Vector();

    public void addData(DataResponse value) {
        this.data.addElement(value);
    }

    public int getDataCount() {
        return this.data.size();
    }

    public DataResponse getData(int i) {
        return (DataResponse)this.data.elementAt(i);
    }

    protected Vector hashes = new Vector();

    public void addHashes(RangeHash value) {
        this.hashes.addElement(value);
    }

    public int getHashesCount() {
        return this.hashes.size();
    }

    public RangeHash getHashes(int i) {
        return (RangeHash)this.hashes.elementAt(i);
    }

    protected Vector<Long> processedIds = new Vector<Long>();

    public void addProcessedIds(long value) {
        this.processedIds.addElement(value);
    }

    public int getProcessedIdsCount() {
        return this.processedIds.size();
    }

    public long getProcessedIds(int i) {
        return (Long)this.processedIds.elementAt(i);
    }

    /**
     * Returns the list itself, not a copy, so adding or removing through it changes what
     * getProcessedIdsCount reports and what serialize writes.
     */
    public Vector<Long> getProcessedIdsVector() {
        return this.processedIds;
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        if (this._hasServerTime) {
            output.writeInt64(1, this.serverTime);
        }
        for (int i = 0; i < this.getDataCount(); i++) {
            output.writeMessage(2, this.getData(i));
        }
        for (int i = 0; i < this.getHashesCount(); i++) {
            output.writeMessage(3, this.getHashes(i));
        }
        for (int i = 0; i < this.getProcessedIdsCount(); i++) {
            output.writeInt64(4, this.getProcessedIds(i));
        }
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            // 8 = 1 << 3 | 0: the server time as a varint.
            case 8:
                this.serverTime = input.readInt64();
                this._hasServerTime = true;
                continue;

            case 18:
                // A new DataResponse per entry, so the entries share no state.
                DataResponse data = new DataResponse();
                input.readMessage(data);
                this.addData(data);
                continue;

            case 26:
                RangeHash hashes = new RangeHash();
                input.readMessage(hashes);
                this.addHashes(hashes);
                continue;

            // 32 = 4 << 3 | 0. As in SyncRequest, only the unpacked form is matched, and each id
            // is appended.
            case 32:
                this.addProcessedIds(input.readInt64());
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    public static SyncResponse fromBytes(byte buf[]) throws EncodingException {
        SyncResponse syncResponse = new SyncResponse();
        ProtoUtil.messageFromBytes(buf, syncResponse);
        return syncResponse;
    }

    /**
     * Encodes this message through ProtoUtil.messageToBytes; an EncodingException passes to the
     * caller.
     */
    public byte[] toBytes() throws EncodingException {
        return ProtoUtil.messageToBytes(this);
    }

}
