package com.pelrano.ciq.common;

import com.pelrano.ciq.MBApplication;

/**
 * The app's checked exception: a message (given, or a string resource's text) and a code.
 */
public class MBException extends Exception {
    public static final long serialVersionUID = 1L;

    public int code = 0;

    public MBException(int resourceId) {
        super(MBApplication.getInstance().getString(resourceId));
    }

    public MBException(String detailMessage) {
        super(detailMessage);
    }

    public MBException(String detailMessage, int code) {
        super(detailMessage);
        this.code = code;
    }
}
