/*
 * Logs the outcome of push unregistration, with the error code on failure; a null context is
 * ignored.
 */
package com.pelrano.ciq.helper.xinge.handler;

import android.content.Context;
import android.util.Log;

public class XinGeUnregisterResultHandler {
    public static void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d("TPushReceiver", text);
    }
}
