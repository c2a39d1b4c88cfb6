/*
 * Turns push messages into local notifications and keeps the red-dot badge counts behind them.
 * Badge counts live in two stores: menu rows, found by upper-case key, and key/value constants,
 * found by lower-case key, for sub-items such as new_friend and conversation that roll up into the
 * friend menu. jumpToModuleByPush reads a push's JSON and builds extras for
 * NotificationClickReceiver. It then either shows the notification at once or first posts to the
 * server for the target's details. Other methods post the push token, send refresh and kick-out
 * broadcasts, and test whether the app process is in the background.
 */
package com.mb.ciq.helper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;

import com.pelrano.ciq.R;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.MBApplication;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.daohelper.user.KVConstDaoHelper;
import com.mb.ciq.db.daohelper.user.MenuEntityDaoHelper;
import com.mb.ciq.db.entities.user.KVConstEntity;
import com.mb.ciq.db.entities.user.MenuEntity;
import com.mb.ciq.helper.ModuleHelper.MBModule;
import com.mb.ciq.receiver.NotificationClickReceiver;
import com.mb.ciq.utils.DeviceUuidFactory;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

import org.json.JSONObject;

public class PushHelper {

    /** 邻居菜单 Key */
    public static final String action_menu_friend = "friend";

    /** 邻居动态 红点清除常量 */
    public static final String action_new_friend = "new_friend";
    /**
     * Push action, and also the lower-case key of the conversation badge counter in the key/value
     * store.
     */
    public static final String action_conversation = "conversation";

    /**
     * Sent by clearRedPointByKey after a count is cleared, so listeners can redraw the menu
     * badges.
     */
    public static String BROADCAST_ACTION_REFRESH_MENU = "BROADCAST_ACTION_REFRESH_MENU";
    public static String BROADCAST_ACTION_REFRESH_NEWFRIEND = "BROADCAST_ACTION_REFRESH_NEWFRIEND";
    public static String BROADCAST_ACTION_REFRESH_CONVERSATION = "BROADCAST_ACTION_REFRESH_CONVERSATION";
    /** 挑战 红点 */
    public static final String action_challenge = "challenge";
    public static String BROADCAST_ACTION_REFRESH_CHALLENGE = "BROADCAST_ACTION_REFRESH_CHALLENGE";

    /** 被踢出 */
    public static final String action_kickout = "kick_out";
    /** 有推送唤起APP ，Action */
    public static final String action_simple = "simple";

    /**
     * 检测一下 action 正确性
     * 
     * @param action
     * @return
     */
    public static boolean checkInvalidAction(String action) {

        // True only when the action is exactly one of the five known push actions; the match is
        // case-sensitive and a null action throws.
        return action.equals(action_simple) || action.equals(action_new_friend) || action.equals(action_conversation)
                || action.equals(action_challenge) || action.equals(action_kickout);
    }

    /**
     * 点击菜单后 ，取出 菜单Entity
     * 
     * @param menuKey
     * @return
     */
    public static MenuEntity getMenuEntityByKey(Context context, String menuKey) {
        MenuEntityDaoHelper daoHelper = new MenuEntityDaoHelper(context);
        // The key is matched as given, so callers upper-case it first; when several rows match,
        // the first one wins, and no match gives null.
        List<MenuEntity> entities = daoHelper.getDataByKey(menuKey);
        return entities.size() > 0 ? entities.get(0) : null;

    }

    /**
     * 为指定的 菜单红点 数 +1
     * 
     * @param context
     * @param entity
     */
    public static void addMenuRedPointNum(Context context, MenuEntity entity) {
        MenuEntityDaoHelper daoHelper = new MenuEntityDaoHelper(context);
        // Adds one to the count already held in the entity, not to a re-read row, so the entity
        // should be freshly loaded.
        entity.setRedPointNum(entity.getRedPointNum() + 1);// 红点+1
        daoHelper.addRedPointNum(entity);

    }

    /**
     * 设置 指定 菜单红点数字
     * 
     * @param context
     * @param entity
     */
    public static void setMenuRedPointNum(Context context, MenuEntity entity) {
        MenuEntityDaoHelper daoHelper = new MenuEntityDaoHelper(context);
        // The count is left as the caller set it, for example by handleMenuRedPointClicked, and is
        // then saved through the same addRedPointNum call that the add and clear methods use.
        entity.setRedPointNum(entity.getRedPointNum());// 直接设置红点数字
        daoHelper.addRedPointNum(entity);

    }

    /**
     * 为指定的 菜单红点 数归零
     * 
     * @param context
     * @param entity
     */
    public static void clearMenuRedPointNum(Context context, MenuEntity entity) {

        MenuEntityDaoHelper daoHelper = new MenuEntityDaoHelper(context);
        entity.setRedPointNum(0);// 红点数动归零
        daoHelper.addRedPointNum(entity);

    }

    /**
     * 清空 菜单Key 红点数
     * 
     * @param context
     * @param key
     */
    public static void clearRedPointByKey(Context context, String key) {
        // 将此Key 全部转变成大写 ，先去找菜单
        MenuEntity curKey = PushHelper.getMenuEntityByKey(context, key.toUpperCase());
        // Menu keys are upper-case and special counters lower-case, so the same key is tried in
        // each form; a key found as a menu row never touches the special counter.
        if (curKey != null) {
            PushHelper.clearMenuRedPointNum(context, curKey);
        } else {
            // 直接分特殊Key 去找
            clearSpecialRedPointNum(context, key.toLowerCase());
        }

        // Sent on both paths, so badge views reload whichever store changed.
        PushHelper.sendBrodcastForPush(context, BROADCAST_ACTION_REFRESH_MENU);

    }

    /**
     * 获得 一个常量 实体，数据库中没有时返回 null
     * 
     * @param context
     * @param key
     * @return
     */
    public static KVConstEntity getKVConstEntity(Context context, String key) {
        KVConstDaoHelper kvConstDaoHelper = new KVConstDaoHelper(context);
        KVConstEntity kvConstEntity = kvConstDaoHelper.getDataById(key);
        return kvConstEntity;
    }

    /**
     * 为指定的 自定义菜单红点 添加红点数
     * 
     * @param context
     * @param entity
     */
    public static void addSpecialRedPointNum(Context context, KVConstEntity entity) {
        KVConstDaoHelper kvConstDaoHelper = new KVConstDaoHelper(context);
        // A missing or empty stored value counts as zero: "4" becomes "5" and null becomes "1". A
        // non-numeric value makes Integer.parseInt throw before anything is saved.
        entity.setValue(entity.getValue() == null || entity.getValue().length() <= 0 ? "0" : entity.getValue());
        entity.setValue(Integer.parseInt(entity.getValue()) + 1 + "");
        kvConstDaoHelper.addData(entity);
    }

    /**
     * 为指定的 自定义菜单红点 设置红点数
     * 
     * @param context
     * @param entity
     */
    public static void setSpecialRedPointNum(Context context, KVConstEntity entity) {
        KVConstDaoHelper kvConstDaoHelper = new KVConstDaoHelper(context);
        // Normalises the value the caller already set: null or empty becomes "0", and parsing
        // rewrites forms like "03" as "3"; non-numeric input throws.
        entity.setValue(entity.getValue() == null || entity.getValue().length() <= 0 ? "0" : entity.getValue());
        entity.setValue(Integer.parseInt(entity.getValue()) + "");
        kvConstDaoHelper.addData(entity);
    }

    /**
     * 清除指定的 自定义菜单红点
     * 
     * @param context
     * @param key
     */
    public static void clearSpecialRedPointNum(Context context, String key) {
        KVConstDaoHelper kvConstDaoHelper = new KVConstDaoHelper(context);
        // Removes the counter row rather than storing zero.
        kvConstDaoHelper.deleteData(key);
    }

    /**
     * 得到 指定的 自定义菜单 红点
     * 
     * @param context
     * @param key
     * @return
     */
    public static int getSpecialRedPointNum(Context context, String key) {
        KVConstDaoHelper kvConstDaoHelper = new KVConstDaoHelper(context);

        String number = kvConstDaoHelper.getValueByKey(key);// 取出 Key对应的 红点数

        // A missing row reads as zero; a stored value that is not an integer throws
        // NumberFormatException.
        return number == null ? 0 : Integer.parseInt(number);

    }

    /**
     * 操作 指定的邻居菜单，分解出 指定红点，设置进去
     * 
     * @param context
     * @param entity
     */
    public static void handleMenuRedPointClicked(Context context, MenuEntity entity) {
        // The friend menu's count includes the new_friend and conversation counters, so a click
        // removes only the part those counters do not own.
        if (entity.getKey().equals(action_menu_friend.toUpperCase())) {// 如果是 Friend 菜单
            // 则要 根据 实际的红点数进行 除红点
            // 邻居动态 更新的红点
            int curSpecialRedNum = getSpecialRedPointNum(context, action_new_friend.toLowerCase())
                    + getSpecialRedPointNum(context, action_conversation.toLowerCase());

            // Example: menu count 7, new_friend 2 and conversation 1 give a special total of 3 and
            // curMenuRedNum 4, so the count drops to 3 and the sub-counters keep their badges.
            // With a menu count of 2 and a special total of 3, curMenuRedNum is -1, nothing is
            // subtracted and the count stays 2.
            int curMenuRedNum = entity.getRedPointNum() - curSpecialRedNum;

            entity.setRedPointNum(entity.getRedPointNum() - (curMenuRedNum <= 0 ? 0 : curMenuRedNum));// 只需
                                                                                                       // 减去
                                                                                                       // 邻居动态中 的
                                                                                                       // 红点

            setMenuRedPointNum(context, entity);

        } else {
            // 其他则 直接清零
            clearMenuRedPointNum(context, entity);
        }

    }

    /**
     * 做个广播发送方法
     */
    public static void sendBrodcastForPush(Context context, String action) {
        // The intent carries only an action, so any receiver registered for that action gets it.
        Intent intent = new Intent();
        intent.setAction(action);

        context.sendBroadcast(intent);

    }

    /**
     * 显示推送通知，通知文字使用传入的标题
     * 
     * @param mContext
     * @param contentTitle
     * @param contentText
     * @param appIntent
     */
    public static void showNotification(final Context mContext, final String contentTitle, final String contentText,
            PendingIntent appIntent) {

        // Any exception while building or posting ends the call with no notification shown.
        try {
            NotificationCompat.Builder notifOption = new NotificationCompat.Builder(mContext);

            // Set the Notification option
            notifOption.setAutoCancel(true).setWhen(System.currentTimeMillis());

            // Set Icon
            notifOption.setSmallIcon(mContext.getApplicationInfo().icon);

            // Set ticker
            notifOption.setTicker(mContext.getResources().getString(R.string.app_name))
                    .setContentTitle(mContext.getResources().getString(R.string.app_name));
            notifOption.setContentText(contentTitle);
            // Set 红点
            notifOption.setNumber(0);

            // Set 声音
            if (!NotifacationConfigHelper.ifNoDisturbing(mContext)) {
                // Sound and vibration use the system defaults only when no-disturb is off;
                // otherwise the notification is silent.
                int defaultValue = 0;
                defaultValue = defaultValue | Notification.DEFAULT_SOUND;
                defaultValue = defaultValue | Notification.DEFAULT_VIBRATE;
                notifOption.setDefaults(defaultValue);
            }// if end

            // Set intent
            notifOption.setContentIntent(appIntent);

            NotificationManager notifyManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // A fixed id, so each new push replaces the notification already shown instead of
            // stacking beside it.
            notifyManager.notify("Nothing".hashCode(), notifOption.getNotification());

        } catch (Exception e) {
        }

    }

    /**
     * 设置 XingGe Token
     * 
     * @param context
     * @param token
     * @param requestCallback
     */
    public static void setXingGeToken(Context context, String token, IHttpRequestCallback requestCallback) {
        // Binds the push token to this device on the server; the result goes only to
        // requestCallback.
        RequestParams params = new RequestParams();
        params.put("token", token);
        // 设置 设备号
        params.put("deviceId", DeviceUuidFactory.getDeviceId());

        MBAsyncHttpClient.getInstance().post(context, WebApi.User.getPushBindXingGeTokenUrl(), params, requestCallback);

    }

    /**
     * 发起一个httpClient请求去获取 推送 数据所需要的 实际数据
     * 
     * @param context
     * @param menuKey
     * @param id
     * @param requestCallback
     */
    public static RequestHandle getPushExtraById(Context context, String menuKey, String id,
            IHttpRequestCallback requestCallback) {
        RequestParams params = new RequestParams();
        params.put("action", menuKey);
        params.put("cid", id);

        // The pushed item is identified by its action key and cid; the returned handle lets the
        // caller cancel the request.
        return MBAsyncHttpClient.getInstance().post(context, WebApi.User.getPushGetExtraUrl(), params, requestCallback);

    }

    /**
     * 处理一下异步返回数据,主要就是一些Json解析
     * 
     * @param menuKey
     * @param extras
     * @param result
     * @return
     */
    public static Bundle handlerPushExtraResult(String menuKey, Bundle extras, HttpResult result) {
        // Fills the caller's extras in place and returns that same Bundle, or null on any failure.
        Bundle bundle = null;
        try {
            JSONObject json = result.Data;

            // The key is compared case-insensitively with four module names; each match sets
            // MODULENAME to the detail screen and copies its fields. Numbers are read with
            // getString and then parsed, so both "12" and 12 work. A missing field or a bad number
            // throws, and the catch returns null.
            if (menuKey.toUpperCase().equals(MBModule.COURSE.toString().toUpperCase())) {
                extras.putString("MODULENAME", MBModule.COURSE_SET_DETAIL.toString().toUpperCase());
                extras.putLong("id", Long.parseLong(json.getString("id")));
                extras.putString("title", json.getString("title"));
                extras.putString("thumb", json.getString("thumb"));
                extras.putString("categoryName", json.getString("categoryName"));
            }

            if (menuKey.toUpperCase().equals(MBModule.QUIZ_MAP.toString().toUpperCase())) {
                extras.putString("MODULENAME", MBModule.QUIZ_MAP_DETAIL.toString().toUpperCase());
                extras.putInt("mapId", Integer.parseInt(json.getString("mapId")));
                extras.putString("name", json.getString("name"));
                extras.putInt("topicId", Integer.parseInt(json.getString("topicId")));
            }

            if (menuKey.toUpperCase().equals(MBModule.TASK.toString().toUpperCase())) {

                extras.putString("MODULENAME", MBModule.TASK_DETAIL.toString().toUpperCase());
                extras.putInt("taskId", Integer.parseInt(json.getString("taskId")));
                extras.putString("thumb", json.getString("thumb"));
                extras.putString("taskName", json.getString("taskName"));
                extras.putInt("finishTaskNum", Integer.parseInt(json.getString("finishTaskNum")));
                extras.putInt("taskNum", Integer.parseInt(json.getString("taskNum")));
                extras.putInt("status", Integer.parseInt(json.getString("status")));
                extras.putInt("goldNum", Integer.parseInt(json.getString("goldNum")));
                extras.putInt("diamondNum", Integer.parseInt(json.getString("diamondNum")));
                extras.putInt("taskType", Integer.parseInt(json.getString("taskType")));
                extras.putString("description", json.getString("description"));

            }

            if (menuKey.toUpperCase().equals(MBModule.MESSAGE.toString().toUpperCase())) {
                extras.putString("MODULENAME", MBModule.MESSAGE_DETAIL.toString().toUpperCase());
                extras.putString("title", json.getString("title"));
                extras.putString("url", json.getString("url"));

            }
            // A key that matches none of the four still returns the extras unchanged, so the
            // notification opens with what the caller set.
            bundle = extras;

        } catch (Exception e) {
            bundle = null;
        }
        return bundle;
    }

    /**
     * 处理一些特殊的 Action 不需要走 接口獲取Extra
     * 
     * @param context
     * @param message
     * @param intent
     * @param extras
     * @param key
     */
    private static void handleSpecialActionNoNeedHttpGetExtra(Context context, XGPushTextMessage message,
            Intent intent, Bundle extras, String key) {

        // new_friend opens NEW_FRIEND, conversation opens FRIEND with curTab 1, and challenge
        // opens PK. simple sets JUMP false, overriding the true set by jumpToModuleByPush; any
        // other key keeps the MODULENAME already set.
        if (key.toString().toLowerCase().equals(action_new_friend.toLowerCase())) {
            extras.putString("MODULENAME", MBModule.NEW_FRIEND.toString().toUpperCase());

        } else if (key.toString().toLowerCase().equals(action_conversation.toLowerCase())) {
            extras.putString("MODULENAME", MBModule.FRIEND.toString().toUpperCase());
            extras.putInt("curTab", 1);
        } else if (key.toString().toLowerCase().equals(action_challenge.toLowerCase())) {
            extras.putString("MODULENAME", MBModule.PK.toString().toUpperCase());

        } else if (key.toString().toLowerCase().equals(action_simple.toLowerCase())) {
            extras.putBoolean("JUMP", false);
        }

        intent.putExtras(extras);
        // Request code 0 with the same receiver component matches any earlier notification's
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras, so the notification on
        // screen opens the latest push's target.
        PendingIntent appIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, message.getTitle(), message.getContent(), appIntent);
    }

    /**
     * 构建一個 異步 Http請求 去 获得 实际数据
     * 
     * @param context
     * @param message
     * @param intent
     * @param extras
     * @param menuKey
     * @param cidID
     */
    private static void handleHttpGetPushExtraData(final Context context, final XGPushTextMessage message,
            final Intent intent, final Bundle extras, final String menuKey, String cidID) {
        // The notification is shown only from onSuccess; a failed request leaves the push with no
        // notification.
        getPushExtraById(context, menuKey, cidID, new IHttpRequestCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object obj) {

                // A null argument, which handlerPushExtraResult gives when parsing fails, shows
                // nothing.
                if (obj != null) {

                    intent.putExtras((Bundle) obj);

                    PendingIntent appIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    showNotification(context, message.getTitle(), message.getContent(), appIntent);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

            @Override
            public Bundle onPreSuccess(HttpResult result) {

                // Turns the raw HttpResult into the Bundle of extras, filling the extras object
                // captured from the caller.
                return handlerPushExtraResult(menuKey, extras, result);

            }
        });

    }

    /**
     * 检测是不是 在菜单内，如果是，根菜单进行跳转操作
     * 
     * @param context
     * @param json
     * @param message
     */
    public static void jumpToModuleByPush(final Context context, JSONObject json, final XGPushTextMessage message) {

        try {

            // Only type 0 is handled; any other type, and any JSON read error caught below, ends
            // without a notification.
            if (json.getInt("type") == 0) {// 0：模块跳转
                Intent intent = new Intent(context, NotificationClickReceiver.class);
                Bundle extras = new Bundle();
                // JUMP starts true; the simple action later sets it false.
                extras.putBoolean("JUMP", true);
                extras.putString("MENUKEY", json.getString("action"));

                // Menu keys are stored upper-case, so the action is upper-cased for the lookup,
                // while MENUKEY keeps the action as received.
                MenuEntity curData = PushHelper.getMenuEntityByKey(context, json.getString("action").toUpperCase());

                if (curData != null) {// 是菜单

                    extras.putInt("MENUTYPE", curData.getType());
                    extras.putString("MODULEURL", curData.getUrl());

                    // A cid inside an ext object means the target needs server details first;
                    // checking with opt and instanceof avoids throwing when ext is not an object.
                    if (json.has("ext") && json.opt("ext") instanceof JSONObject && json.getJSONObject("ext").has("cid")) {
                        handleHttpGetPushExtraData(context, message, intent, extras, curData.getKey(), json
                                .getJSONObject("ext").getString("cid"));

                    } else {
                        // Without a cid, the menu itself is opened, titled with the menu's name.
                        extras.putString("MODULENAME", curData.getKey().toUpperCase());
                        extras.putString("TITLE", curData.getName());
                        intent.putExtras(extras);
                        PendingIntent appIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        showNotification(context, message.getTitle(), message.getContent(), appIntent);
                    }

                } else { // 不是菜单内的

                    // Not a menu: MODULENAME defaults to the upper-cased action, which the special
                    // handler may overwrite. For example, action conversation without ext ends
                    // with MODULENAME FRIEND and curTab 1.
                    String key = json.getString("action").toLowerCase();
                    extras.putString("MODULENAME", key.toUpperCase());
                    if (json.has("ext") && json.opt("ext") instanceof JSONObject && json.getJSONObject("ext").has("cid")) {

                        handleHttpGetPushExtraData(context, message, intent, extras, key, json.getJSONObject("ext")
                                .getString("cid"));

                    } else {// 不需要 发送请求，可以直接进行的那种类型

                        handleSpecialActionNoNeedHttpGetExtra(context, message, intent, extras, key);

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 用于 处理 别人 通过其他设备 进行 登录自己账号 ，踢出 本设备
     * 
     * @param context
     * @param type
     */
    public static void handleKickOut(Context context, String type) {
        // Exact, case-sensitive match on kick_out; any other type does nothing.
        boolean isVaild = type.equals(action_kickout);

        if (isVaild) {

            Intent intent = new Intent();

            intent.putExtra("reason", "push");

            intent.setAction(MBApplication.BROADCAST_ACTION_PK_ReceiveKicked);
            context.sendBroadcast(intent);
        }

    }

    public static boolean isBackground(Context context) {
    	
    	// Starts true, so a locked screen, detected by inKeyguardRestrictedInputMode, reports the
    	// app as background without looking at processes.
    	boolean isBackground = true;
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);  
        //锁屏返回  
        if(!mKeyguardManager.inKeyguardRestrictedInputMode()){
	        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	        // 找不到本应用进程时视为不在后台
	        isBackground = false;
	        // Only the first process named after the package decides. IMPORTANCE_BACKGROUND gives
	        // true, and every other importance, including foreground and visible, gives false.
	        for (RunningAppProcessInfo appProcess : appProcesses) {
	            if (appProcess.processName.equals(context.getPackageName())) {
	                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
	                	isBackground = true;
	                    break;
	                } else {
	                	isBackground = false;
	                	break;
	                }
	            }
	        }
	     }
        return isBackground;
    }
}
