/*
 * Stand-in for the ponderingpanda J2ME protobuf runtime, which no registry serves:
 * only the members the project calls, with the wire work handed on to protobuf-java.
 */
package com.ponderingpanda.protobuf;

import java.io.IOException;

public interface Message {
	void serialize(CodedOutputStream out) throws IOException;

	void deserialize(CodedInputStream in) throws IOException;
}
