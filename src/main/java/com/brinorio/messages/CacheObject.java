/*
 * A protocol buffer message with no fields. serialize writes nothing, and deserialize reads tags
 * until tag 0 and skips each one. Any encoded input therefore parses to an empty object, and the
 * data it carried is dropped.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.Message;

import java.io.IOException;

public class CacheObject implements Message {
    public final void serialize(CodedOutputStream output) throws IOException {
    }

    public final void deserialize(CodedInputStream input) throws IOException {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input
            int key = input.readTag();
            switch (key) {
            case 0:
                return;

            default:
                input.skipTag(key);
                continue;
            }
        }
    }

}
