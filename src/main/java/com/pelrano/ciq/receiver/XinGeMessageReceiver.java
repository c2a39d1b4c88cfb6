/*
 * Receives push-service broadcasts and forwards each one, with its context and arguments
 * unchanged, to a static handler. Text messages, notification shows and clicks, registration and
 * unregistration results, and tag results each go to their own handler class. Tag set and tag
 * delete results share one handler class. The receiver keeps no state, so all behavior lives in
 * the handlers.
 */
package com.pelrano.ciq.receiver;

import android.content.Context;

import com.pelrano.ciq.helper.xinge.XinGeMessageHandler;
import com.pelrano.ciq.helper.xinge.handler.XinGeNotifactionClickHandler;
import com.pelrano.ciq.helper.xinge.handler.XinGeNotifactionShowedHandler;
import com.pelrano.ciq.helper.xinge.handler.XinGeRegisterHandler;
import com.pelrano.ciq.helper.xinge.handler.XinGeTagHandler;
import com.pelrano.ciq.helper.xinge.handler.XinGeUnregisterResultHandler;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 信鸽服务广播接收者
 */
public class XinGeMessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";

    // 透传消息
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        XinGeMessageHandler.onTextMessage(context, message);
    }

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        XinGeNotifactionShowedHandler.onNotifactionShowedResult(context, notifiShowedRlt);
    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        XinGeNotifactionClickHandler.onNotifactionClickedResult(context, message);
    }

    // 取消注册回调
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        XinGeUnregisterResultHandler.onUnregisterResult(context, errorCode);
    }

    // 设置标签回调
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        // Set and delete results both go to the same tag handler class, which tells them apart by
        // the method called.
        XinGeTagHandler.onSetTagResult(context, errorCode, tagName);
    }

    // 删除标签回调
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        XinGeTagHandler.onDeleteTagResult(context, errorCode, tagName);
    }

    // 注册回调
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // The error code is passed through untouched; the handler decides what counts as a
        // successful registration.
        XinGeRegisterHandler.onRegisterResult(context, errorCode, message);
    }

}
