/*
 * Logs the showed-notification result from the push service; a null context or result is ignored.
 */
package com.pelrano.ciq.helper.xinge.handler;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushShowedResult;

public class XinGeNotifactionShowedHandler {
    public static void onNotifactionShowedResult(
            Context context,
            XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        Log.d("TPushReceiver", "onNotifactionShowedResult:" + notifiShowedRlt.toString());
    }
}
