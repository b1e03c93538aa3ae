/*
 * Turns an exception into user-facing text. Messages from protobuf errors, user errors and tree
 * model errors are shown as they are, while HTTP, I/O and all other failures map to fixed string
 * resources.
 */
package com.brinorio.android;

import android.content.Context;

import com.brinorio.UserError;
import com.brinorio.qa.TreeModelException;
import com.brinorio.remote.HttpException;
import com.brinorio.remote.ProtobufException;

import java.io.IOException;

public class Errors {

	public static String message(Context context, Exception e) {
		String message;
		if (e instanceof ProtobufException) {
			message = e.getMessage();
		} else if (e instanceof HttpException) {
			int code = ((HttpException) e).getCode();
			// 401 and 500 get their own texts; every other status code shares error_other_http.
			if (code == 401) {
				message = context.getString(R.string.error_authentication_failed);
			} else if (code == 500) {
				message = context.getString(R.string.error_internal_server);
			} else {
				message = context.getString(R.string.error_other_http);
			}
		} else if (e instanceof IOException) {
			message = context.getString(R.string.error_network);
		} else if (e instanceof UserError) {
			message = e.getMessage();
		} else if (e instanceof TreeModelException) {
			message = e.getMessage();
		} else if (e instanceof RuntimeException) {
			message = context.getString(R.string.error_unknown);
		} else {
			message = context.getString(R.string.error_unknown);
		}
		return message;
	}
}
