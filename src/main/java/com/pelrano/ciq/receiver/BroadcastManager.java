/*
 * Wraps one Context to register receivers by action string, send broadcasts to this app's own
 * package, and unregister by that same string. addAction stores each receiver in receiverMap under
 * its action, and destroy looks it up there to unregister it. getInstance keeps a shared object in
 * a static field, while the public constructor can still create separate managers. Registering and
 * sending both go through mContext, so the Context given when the shared object is built serves
 * all later callers.
 */
package com.pelrano.ciq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pelrano.ciq.helper.permission.SDKVersionUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 广播管理器，提供注册，发送，取消注册广播的快捷链接
 *
 */
public class BroadcastManager {

    public Context mContext;

    /**
     * Filled lazily by getInstance; later calls ignore their context argument and return this
     * object.
     */
    public static BroadcastManager instance;

    /** 广播接受者监听Map */
    public Map<String, BroadcastReceiver> receiverMap;

    /**
     * 获取对象
     *
     * @param context
     * @return BroadcastManager
     */
    public static BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    public BroadcastManager(Context context) {
        mContext = context;
        // The key is the action string, and one receiver is remembered per action.
        receiverMap = new HashMap<String, BroadcastReceiver>();
    }

    /**
     * 注册广播
     *
     * @param key
     * @param broadcastReceiver
     */
    public void addAction(String key, BroadcastReceiver broadcastReceiver) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(key);
            // The flagged form of registerReceiver is used from API 33 (TIRAMISU) on, or when
            // SDKVersionUtils.isUPSIDEDOWN() is true; RECEIVER_NOT_EXPORTED keeps broadcasts from
            // other apps out.
            if (SDKVersionUtils.isUPSIDEDOWN() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(broadcastReceiver, filter);
            }
            // A second receiver added under the same key replaces the map entry, so destroy
            // reaches only the latest one.
            receiverMap.put(key, broadcastReceiver);
        } catch (Exception e) {
            // If registration throws, put is skipped and the receiver is not remembered.
            e.printStackTrace();
        }
    }

    /**
     * 发送广播
     *
     * @param key
     */
    public void sendBroadcast(String key) {
        // The "" literal is a String, so Java picks the sendBroadcast(String, String) overload
        // rather than the Serializable one, and the value goes under the "String" extra.
        this.sendBroadcast(key, "");
    }

    /**
     * 发送广播
     *
     * @param key
     * @param value
     */
    public void sendBroadcast(String key, Serializable value) {
        try {
            Intent intent = new Intent();
            intent.setAction(key);
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(mContext.getPackageName());
            // Receivers read the value under "result"; any exception while sending is swallowed.
            intent.putExtra("result", value);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 发送广播
     *
     * @param intent
     */
    public void sendBroadcast(Intent intent) {
        // The intent is sent exactly as given, with no package set here.
        mContext.sendBroadcast(intent);
    }

    /**
     * 发送广播
     *
     * @param key
     * @param value
     */
    public void sendBroadcast(String key, String value) {
        Intent intent = new Intent();
        intent.setAction(key);
        intent.setPackage(mContext.getPackageName());
        // This overload stores its value under "String", unlike the Serializable overload's
        // "result", and it does not catch exceptions.
        intent.putExtra("String", value);
        mContext.sendBroadcast(intent);
    }

    /**
     * 销毁广播
     *
     * @param key
     */
    public void destroy(String key) {
        try {
            if (receiverMap != null) {
                BroadcastReceiver receiver = receiverMap.remove(key);
                if (receiver != null) {
                    // The entry is removed from receiverMap, so a second destroy for the same key
                    // finds nothing to unregister.
                    mContext.unregisterReceiver(receiver);
                }
            }
        } catch (Exception e) {

        }
    }

}
