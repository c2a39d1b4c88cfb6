/*
 * Handles callbacks from the tpush library for registration, unregistration, tag changes,
 * notification clicks and pass-through messages. When registration succeeds, the device token goes
 * to PushHelper for upload, and once that request succeeds the device is tagged with the current
 * company id and the user's gender. Pass-through messages carry a JSON payload whose action raises
 * red-point counters and broadcasts UI refreshes; a type of 0 also opens a module. The remaining
 * callbacks build a status text and log it.
 */
package com.mb.ciq.receiver;

import android.content.Context;
import android.util.Log;

import com.mb.ciq.db.entities.user.KVConstEntity;
import com.mb.ciq.db.entities.user.MenuEntity;
import com.mb.ciq.helper.PushHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Log tag used for every message this receiver writes.
     */
    public static final String LogTag = "TPushReceiver";

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        // Both values are used below, so a missing one ends handling without logging.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Action type 0 means the notification was opened and 2 that it was cleared. Any other
        // type leaves the text empty, so an empty line is logged.
        if (message.getActionType() == 0) {
            // 通知被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Only a non-empty payload is parsed. Malformed JSON is printed and skipped, and the
        // status text is still logged afterwards.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Error code 0 means success; any other code is appended to the failure text.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // Same pattern as unregistration, with the tag name quoted in the text. For example, tag
        // "vip" with code 0 gives a "set successfully" message for "vip".
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // Mirrors onSetTagResult, but for tag deletion.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    private void show(Context context, String text) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "Receive Message:" + message.toString();
        Log.d(LogTag, text);
        //获取透传消息
        String customContent = message.getCustomContent();
        // The payload must hold an action string and an int type. A missing field throws
        // JSONException, which is caught below; handling stops there, but any counters already
        // raised stay raised.
        if (customContent != null && customContent.length() > 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // The action is upper-cased to match menu keys, so "course" looks up menu
                // "COURSE". A matching menu gets its red-point count raised and a menu-refresh
                // broadcast.
                MenuEntity menuEntity = PushHelper.getMenuEntityByKey(context, obj.getString("action").toUpperCase());
                if (menuEntity != null) {
                    PushHelper.addMenuRedPointNum(context, menuEntity);
                    PushHelper.sendBrodcastForPush(context, PushHelper.BROADCAST_ACTION_REFRESH_MENU);
                    Log.d(LogTag, "menu add red point " + obj.getString("action"));
                } else {
                    // Actions that match no menu are lower-cased and handled as special keys
                    // backed by KVConstEntity values.
                    Log.d(LogTag, "other special push action " + obj.getString("action").toLowerCase());
                    // When checkInvalidAction returns false, the method returns at once and skips
                    // the type check and jump below. When it returns true, handleKickOut receives
                    // the action first.
                    if (PushHelper.checkInvalidAction(obj.getString("action").toLowerCase())) {
                        PushHelper.handleKickOut(context, obj.getString("action").toLowerCase());
                        KVConstEntity kvConstEntity = PushHelper.getKVConstEntity(context, obj.getString("action").toLowerCase());
                        // A key with no stored entity gets a fresh one starting at "0", so
                        // addSpecialRedPointNum always has a value to work from.
                        if (kvConstEntity == null) {
                            kvConstEntity = new KVConstEntity();
                            kvConstEntity.setKey(obj.getString("action").toLowerCase());
                            kvConstEntity.setValue("0");
                        }
                        PushHelper.addSpecialRedPointNum(context, kvConstEntity);
                        //将新朋友申请数据刷新到会话页面
                        if (obj.getString("action").toLowerCase().equals("new_friend")) {
                            Log.d(LogTag, "other special push action new friend");
                            PushHelper.sendBrodcastForPush(context, PushHelper.BROADCAST_ACTION_REFRESH_NEWFRIEND);
                            MenuEntity menuFriendEntity = PushHelper.getMenuEntityByKey(context, "friend".toUpperCase());
                            if (menuFriendEntity != null) {
                                PushHelper.addMenuRedPointNum(context, menuFriendEntity);
                                PushHelper.sendBrodcastForPush(context, PushHelper.BROADCAST_ACTION_REFRESH_MENU);
                            }
                        } else if (obj.getString("action").toLowerCase().equals("conversation")) {
                            Log.d(LogTag, "other special push action conversation");
                            PushHelper.sendBrodcastForPush(context, PushHelper.BROADCAST_ACTION_REFRESH_CONVERSATION);
                            MenuEntity menuFriendEntity = PushHelper.getMenuEntityByKey(context, "friend".toUpperCase());
                            if (menuFriendEntity != null) {
                                PushHelper.addMenuRedPointNum(context, menuFriendEntity);
                                PushHelper.sendBrodcastForPush(context, PushHelper.BROADCAST_ACTION_REFRESH_MENU);
                            }
                        } else if (obj.getString("action").toLowerCase().equals("challenge")) {
                            Log.d(LogTag, "other special push action new challenge");
                            PushHelper.sendBrodcastForPush(context, PushHelper.BROADCAST_ACTION_REFRESH_CHALLENGE);
                        } else if (obj.getString("action").toLowerCase().equals("simple")) {
                            // 普通消息不做处理
                        }
                    } else {
                        // 无效操作
                        return;
                    }
                }
                // This check runs for menu actions and for accepted special actions alike. Type 0
                // asks PushHelper to open the target module; other types only update counters.
                if (obj.getInt("type") == 0) {
                    PushHelper.jumpToModuleByPush(context, obj, message);
                }
            } catch (Exception e) {
                Log.e(LogTag, "handle push message failed", e);
            }
        }
        show(context, text);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        // The token is read only on success. The application context is passed, so the upload
        // callback holds that context rather than the receiver's.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
            sendToken(context.getApplicationContext(), token);
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    /**
     * Uploads the token through PushHelper. Only a successful upload triggers tagging; failure and
     * the other callbacks do nothing.
     */
    private void sendToken(Context context, String token) {
        PushHelper.setXingGeToken(context.getApplicationContext(), token, new IHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object entity) {
                try {
                    // The company tag is built from the current cid, so cid 42 gives
                    // company_tag:42.
                    XGPushManager.setTag(context, "company_tag:" + UserHelper.getCurrentCid(context));
                    // One gender tag is kept: for gender 0, 1 or 2, the other two tags are deleted
                    // before the matching one is set. Any other gender value changes no gender
                    // tag. Any exception here, including one from reading the current user, is
                    // logged and ends tagging.
                    if (UserHelper.getCurrentUserEntity(context).getGender() == 0) {
                        XGPushManager.deleteTag(context, "user_gender_tag:1");
                        XGPushManager.deleteTag(context, "user_gender_tag:2");
                        XGPushManager.setTag(context, "user_gender_tag:0");
                    } else if (UserHelper.getCurrentUserEntity(context).getGender() == 1) {
                        XGPushManager.deleteTag(context, "user_gender_tag:0");
                        XGPushManager.deleteTag(context, "user_gender_tag:2");
                        XGPushManager.setTag(context, "user_gender_tag:1");
                    } else if (UserHelper.getCurrentUserEntity(context).getGender() == 2) {
                        XGPushManager.deleteTag(context, "user_gender_tag:0");
                        XGPushManager.deleteTag(context, "user_gender_tag:1");
                        XGPushManager.setTag(context, "user_gender_tag:2");
                    }
                } catch (Exception e) {
                    Log.e(LogTag, "set push tags failed", e);
                }
            }

            @Override
            public void onFailure(int status, String msg) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }
        });
    }
}
