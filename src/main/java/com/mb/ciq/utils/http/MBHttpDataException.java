/*
 * Adds no state to MBHttpException; HttpResult.getError creates one from its Message and Status.
 */
package com.mb.ciq.utils.http;

/**
 * http返回数据错误处理，数据错误
 */
public class MBHttpDataException
	extends MBHttpException {

	private static final long serialVersionUID = 1L;

	public MBHttpDataException(int resId) {
		super(resId);
	}

	public MBHttpDataException(String text) {
		super(text);
	}

	public MBHttpDataException(String message, int errorCode) {
		super(message, errorCode);
	}
}
