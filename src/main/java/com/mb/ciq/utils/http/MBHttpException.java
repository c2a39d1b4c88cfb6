/*
 * Adds no state to MBException; HttpUtils.toHttpResult throws it when a response object cannot be
 * read.
 */
package com.mb.ciq.utils.http;

import com.mb.ciq.common.MBException;

/**
 * http返回数据错误处理，数据异常
 */
public class MBHttpException
	extends MBException {
	private static final long serialVersionUID = 1L;

	public MBHttpException(int resId) {
		super(resId);
	}

	public MBHttpException(String text) {
		super(text);
	}

	public MBHttpException(String message, int errorCode) {
		super(message, errorCode);
	}
}
