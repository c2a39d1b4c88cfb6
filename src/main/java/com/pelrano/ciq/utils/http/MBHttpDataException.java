/*
 * Data-level HTTP error carrying a message and a status code; HttpResult.getError builds one from
 * its Message and Status.
 */
package com.pelrano.ciq.utils.http;

public class MBHttpDataException extends MBHttpException {

	public static final long serialVersionUID = 1L;

	public MBHttpDataException(int resourceId) {
		super(resourceId);
	}

	public MBHttpDataException(String detailMessage) {
		super(detailMessage);
	}

	public MBHttpDataException(String detailMessage, int code) {
		super(detailMessage, code);
	}
}
