/*
 * Request the HTTP worker runs through doRequest, with content type and auth.
 */
package com.brinorio.remote;

public interface BaseHttpRequest extends RemoteRequest {
	void doRequest();

	void setContentType(String mimeType);

	String getContentType();

	void setHttpAuth(String httpAuth);
}
