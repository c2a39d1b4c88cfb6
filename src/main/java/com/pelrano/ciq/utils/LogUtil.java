/*
 * A thin layer over android.util.Log. Each message goes through String.valueOf, so a null message
 * or object is logged as the text "null".
 */
package com.pelrano.ciq.utils;

import android.util.Log;

/**
 * The app's log: d/i/v/e with the default tag "CIQ", or with a given tag.
 */
public class LogUtil {
    public static final String TAG = "CIQ";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(Object obj) {
        Log.d(TAG, String.valueOf(obj));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(Throwable e) {
        Log.i(TAG, String.valueOf(e), e);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs the exception's toString as the message and passes the Throwable on, so its stack trace
     * is logged too; i(Throwable) does the same at info level.
     */
    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
