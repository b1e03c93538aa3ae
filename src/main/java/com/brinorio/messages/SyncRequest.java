/*
 * Gathers three repeated lists into one protobuf message: ObjectRange entries for hash checks as
 * field 1, DataRequest entries as field 2 and long ids as field 3. serialize writes every entry of
 * each list in list order, the nested ones as embedded messages. deserialize appends each
 * occurrence to its list, building a fresh nested object for fields 1 and 2. fromBytes starts from
 * a new instance, so its lists hold only what the buffer contained.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class SyncRequest implements Message {
    protected Vector hashChecks = new Vector();

    public void addHashChecks(ObjectRange value) {
        this.hashChecks.addElement(value);
    }

    public int getHashChecksCount() {
        return this.hashChecks.size();
    }

    public ObjectRange getHashChecks(int i) {
        return (ObjectRange)this.hashChecks.elementAt(i);
    }

    protected Vector dataRequests = new Vector();

    public void addDataRequests(DataRequest value) {
        this.dataRequests.addElement(value);
    }

    public int getDataRequestsCount() {
        return this.dataRequests.size();
    }

    public DataRequest getDataRequests(int i) {
        return (DataRequest)this.dataRequests.elementAt(i);
    }

    /**
     * A typed Vector<Long>: addStfIds boxes each long, and getStfIds unboxes it through the Long
     * cast.
     */
    protected Vector<Long> stfIds = new Vector<Long>();

    public void addStfIds(long value) {
        this.stfIds.addElement(value);
    }

    public int getStfIdsCount() {
        return this.stfIds.size();
    }

    public long getStfIds(int i) {
        return (Long)this.stfIds.elementAt(i);
    }

    public final void serialize(CodedOutputStream output) throws IOException {
        for (int i = 0; i < this.getHashChecksCount(); i++) {
            output.writeMessage(1, this.getHashChecks(i));
        }
        for (int i = 0; i < this.getDataRequestsCount(); i++) {
            output.writeMessage(2, this.getDataRequests(i));
        }
        for (int i = 0; i < this.getStfIdsCount(); i++) {
            // Each id is its own tag-3 varint, not a packed block.
            output.writeInt64(3, this.getStfIds(i));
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
                ObjectRange hashChecks = new ObjectRange();
                input.readMessage(hashChecks);
                this.addHashChecks(hashChecks);
                continue;

            case 18:
                DataRequest dataRequests = new DataRequest();
                input.readMessage(dataRequests);
                this.addDataRequests(dataRequests);
                continue;

            // Only 24 (field 3, wire type 0) is matched; a field-3 entry with any other wire type,
            // such as a packed block under tag 26, goes to skipTag.
            case 24:
                this.addStfIds(input.readInt64());
                continue;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

    /**
     * Decoding into a new instance rather than an existing one keeps the appending repeated fields
     * from adding to earlier entries.
     */
    public static SyncRequest fromBytes(byte buf[]) throws EncodingException {
        SyncRequest syncRequest = new SyncRequest();
        ProtoUtil.messageFromBytes(buf, syncRequest);
        return syncRequest;
    }

}
