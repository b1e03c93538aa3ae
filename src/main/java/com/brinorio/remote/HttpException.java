/*
 * An IOException that keeps the HTTP status code, with a message such as "HTTP 404: Not Found".
 */
package com.brinorio.remote;

import java.io.IOException;

public class HttpException extends IOException {
	private int code;

	public HttpException(int code, String reason) {
		super("HTTP " + code + ": " + reason);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
