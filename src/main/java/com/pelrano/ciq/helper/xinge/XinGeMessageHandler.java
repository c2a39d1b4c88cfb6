/*
 * Handles a text push whose custom content is a JSON object. A "type" of 0 (also used when the
 * field is missing) posts a notification. It then either flags MainActivity.newPush for later or
 * refreshes the message fragment right away. A "handle" value, checked whatever the type, resets
 * stored sync times and triggers a refresh. Bad JSON or a wrong field type is printed and drops
 * the rest of the handling.
 */
package com.pelrano.ciq.helper.xinge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pelrano.ciq.receiver.NotificationClickReceiver;
import com.pelrano.ciq.ui.mainV2.MainActivity;
import com.pelrano.ciq.utils.MyActivityManager;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XinGeMessageHandler {
    public static void onTextMessage(Context ctx, XGPushTextMessage message) {
        String text = "Receive Message:" + message.toString();
        Log.d("TPushReceiver", text);
        String pushData = message.getCustomContent();
        // A null or empty custom content skips all handling, including the notification.
        if (pushData != null && pushData.length() > 0) {
            try {
                JSONObject pushDataJo = new JSONObject(pushData);
                // Stays 0 when "type" is absent, so messages without a type get the notification
                // path.
                int type = 0;
                if (pushDataJo.has("type")) {
                    type = pushDataJo.getInt("type");
                }
                if (type == 0) {
                    MyActivityManager activityManager = MyActivityManager.getInstance();
                    if (activityManager != null) {
                        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
                        showOpenPageNotification(ctx, pushData, message);
                        // In the background nothing can be refreshed now, so the flag records the
                        // push for MainActivity to act on later.
                        if (MyActivityManager.getInstance().isBackground()) {
                            //后台
                            MainActivity.newPush = true;
                        } else {
                            //前台
                            if ((MainActivity.getInstance() == currentActivity) &&
                                    MainActivity.getInstance().getMsgFragment() != null) {
                                if (MainActivity.getInstance().getMsgFragment() != null) {
                                    MainActivity.getInstance().getMsgFragment().onRefresh();
                                }
                            } else {
                                MainActivity.newPush = true;
                            }
                        }
                    } else {
                        showOpenPageNotification(ctx, pushData, message);
                        MainActivity.newPush = true;
                    }
                }
                String handId = null;
                if (pushDataJo.has("handle")) {
                    handId = pushDataJo.getString("handle");
                }
                if (!TextUtils.isEmpty(handId)) {
                    // Upper-casing makes "sync_parameter" match too. The last-sync time is set to
                    // 0 before the sync call.
                    if (handId.toUpperCase().equals("SYNC_PARAMETER")) {
                        new SyncDataTimeConfigUtil(ctx).setLastSyncCompanyParametersDataTime(0);
                        //通知主页面 刷新数据
                        if(MainActivity.getInstance() !=  null){
                            MainActivity.getInstance().syncCompanyParameters();
                        }
                    }
                    if(handId.toUpperCase().equals("SYNC_ANNOUNCEMENT")){
                        // Resets the main-data sync time, then refreshes the message fragment if
                        // MainActivity and its fragment both exist.
                        new UserConfigWithCompanyUtil(ctx).setLastSyncMainDataTime(0);
                        if(MainActivity.getInstance() !=  null && MainActivity.getInstance().getMsgFragment() != null){
                            MainActivity.getInstance().getMsgFragment().onRefresh();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Parses the JSON again here. With no "action" field the intent carries no extras; with one,
     * the action is upper-cased, e.g. "notice" becomes "NOTICE".
     */
    private static void showOpenPageNotification(Context mContext, String pushData, XGPushTextMessage message) throws JSONException {
        Intent intent = new Intent(mContext, NotificationClickReceiver.class);
        JSONObject pushDataJo = new JSONObject(pushData);
        // NotificationClickReceiver hands a jump on to the main page with the pushed action as module.
        if (pushDataJo.has("action")) {
            intent.putExtra("JUMP", true).putExtra("MODULENAME", pushDataJo.getString("action").toUpperCase());
        }
        PushHelper.showNotifiCation(mContext, intent, message.getTitle(), message.getContent());
    }
}
