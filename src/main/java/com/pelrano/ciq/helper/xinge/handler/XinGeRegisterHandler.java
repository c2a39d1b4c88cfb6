/*
 * Handles the push registration result. On error code 0 it hands the token to XinGeTokenHelper
 * with the application context; otherwise it logs the failure and its code.
 */
package com.pelrano.ciq.helper.xinge.handler;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushRegisterResult;

public class XinGeRegisterHandler {
    public static void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "注册成功";
            String token = message.getToken();
            XinGeTokenHelper.sendToken(context.getApplicationContext(),token);
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);
    }
}
