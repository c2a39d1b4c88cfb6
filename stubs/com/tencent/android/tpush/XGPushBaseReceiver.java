// Stand-in for the XinGe push SDK (com.tencent.android.tpush), which no registry here serves: the receiver that turns the stand-in's intents into callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final int SUCCESS = 0;

    static final String ACTION_REGISTER = "com.tencent.android.tpush.stand_in.REGISTER";
    static final String ACTION_SET_TAG = "com.tencent.android.tpush.stand_in.SET_TAG";
    static final String ACTION_DELETE_TAG = "com.tencent.android.tpush.stand_in.DELETE_TAG";
    static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.stand_in.TEXT_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This stub never calls onUnregisterResult or the notification callbacks, which the XinGe
        // SDK calls on unregistering and when notifications are shown or clicked.
        String action = intent.getAction();
        if (ACTION_REGISTER.equals(action)) {
            onRegisterResult(context, intent.getIntExtra("errorCode", SUCCESS),
                    new XGPushRegisterResult(intent.getLongExtra("accessId", 0), intent.getStringExtra("token")));
        } else if (ACTION_SET_TAG.equals(action)) {
            onSetTagResult(context, SUCCESS, intent.getStringExtra("tagName"));
        } else if (ACTION_DELETE_TAG.equals(action)) {
            onDeleteTagResult(context, SUCCESS, intent.getStringExtra("tagName"));
        } else if (ACTION_TEXT_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("customContent")));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
