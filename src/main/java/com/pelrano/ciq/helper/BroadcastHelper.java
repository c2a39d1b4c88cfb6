/*
 * Process-wide singleton that forwards action-based broadcasts to BroadcastManager and holds the
 * action names for chat-list and course-favourite refreshes. addAction always calls removeAction
 * for the same action before it registers the new receiver.
 */
package com.pelrano.ciq.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.hardware.Sensor;

import com.pelrano.ciq.receiver.BroadcastManager;

/**
 * 广播处理助手类
 */

public class BroadcastHelper {

    public volatile static BroadcastHelper instance;

    public static BroadcastHelper getInstance() {
        if (instance == null) {
            // Double-checked locking on the volatile field, with Sensor.class as the monitor, so
            // concurrent first calls still create a single instance.
            synchronized (Sensor.class) {
                if (instance == null) {
                    instance = new BroadcastHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 添加一个广播事件
     */
    public void addAction(Context context, String action, BroadcastReceiver receiver) {
        removeAction(context, action);
        BroadcastManager.getInstance(context).addAction(action, receiver);
    }

    /**
     * 移除广播事件
     */
    public void removeAction(Context context, String action) {
        BroadcastManager.getInstance(context).destroy(action);
    }

    /**
     * 发送广播事件
     */
    public void sendEvent(Context context, String action) {
        BroadcastManager.getInstance(context).sendBroadcast(action);
    }

    /**
     * 更新聊天列表广播
     */
    public static final String REFRESH_CHAT_LIST = "REFRESH_CHAT_LIST";

    /**
     * 更新聊天列表未读信息广播
     */
    public static final String REFRESH_CHAT_LIST_POINT = "REFRESH_CHAT_LIST_POINT";

    /**
     * 更新聊天列表待办信息广播
     */
    public static final String REFRESH_CHAT_LIST_PENDING = "REFRESH_CHAT_LIST_PENDING";

    public static final String COURSE_FAV_BROADCAST = "COURSE_FAV_BROADCAST";
}
