/*
 * Handles a clicked XG push notification. It ignores the click when the context or message is
 * null, logs the payload, and passes the raw custom content string on unchanged.
 */
package com.pelrano.ciq.helper.xinge.handler;

import android.content.Context;
import android.util.Log;

import com.pelrano.ciq.helper.xinge.PushJumpHelper;
import com.tencent.android.tpush.XGPushClickedResult;

public class XinGeNotifactionClickHandler {
    /** A click on a notification hands its custom content on to PushJumpHelper. */
    public static void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        // Logging under the TPushReceiver tag shows the exact payload the jump helper will
        // receive.
        Log.d("TPushReceiver", "onNotifactionClickedResult:" + message.getCustomContent());
        PushJumpHelper.handleNotificationClick(context, message.getCustomContent());
    }
}
