/*
 * Service contract for remote calls: call sends a typed protobuf message, customRequest posts raw
 * bytes to a path, and listeners receive the results.
 */
package com.brinorio.remote;

import com.brinorio.Service;
import com.ponderingpanda.protobuf.Message;

import java.io.IOException;

public interface RemoteService extends Service {

	RemoteRequest call(int type, Message message, RemoteRequestListener listener) throws IOException;

	void open();

	@Override
	void close();

	void waitForAll();

	public RemoteRequest customRequest(String path, String contentType, byte[] data,
			RemoteRequestListener listener);

}
