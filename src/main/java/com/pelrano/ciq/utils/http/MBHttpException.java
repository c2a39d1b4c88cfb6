/*
 * HTTP error type over MBException that passes a resource id, a message, or a message with a code
 * straight to the parent constructors.
 */
package com.pelrano.ciq.utils.http;

import com.pelrano.ciq.common.MBException;

public class MBHttpException extends MBException {

    public static final long serialVersionUID = 1L;

    public MBHttpException(int resourceId) {
        super(resourceId);
    }

    public MBHttpException(String detailMessage) {
        super(detailMessage);
    }

    public MBHttpException(String detailMessage, int code) {
        super(detailMessage, code);
    }
}
