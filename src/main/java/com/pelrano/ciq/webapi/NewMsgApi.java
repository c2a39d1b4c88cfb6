/*
 * Issues message-center requests through the shared MsgHttpClient, all as GET calls. The list,
 * sync and to-do methods hand their result to the caller's callback. delete and update build their
 * own callbacks, so their result never reaches the caller: delete discards it and update only logs
 * it.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MsgHttpClient;
import com.pelrano.ciq.webapi.url.MsgApiInterface;

import java.util.HashMap;
import java.util.Map;

public class NewMsgApi {
    /**
     * 消息删除
     */
    public static void delete(Context mContext, String msgs) {
        // msgs is passed through unchanged as one string under msgId.
        Map<String, Object> params = new HashMap<String, Object>();
        // 消息ids
        params.put("msgId", msgs);
        // onSuccess is empty and onPreSuccess returns null, so the response is discarded.
        MsgHttpClient.getInstance().asyncGet(mContext, MsgApiInterface.deleteMessageUrl(), params, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object responseInfo) {
            }
            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }
        });
    }

    /**
     * 消息列表
     *
     * @param mContext 上下文
     * @param page     分页
     * @param size     消息数量
     * @param time     时间
     * @param callback 回调接口
     */
    public static void list(Context mContext, int page, int size, int time, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 分页
        params.put("page", page);
        // 消息数量
        params.put("size", size);
        // 时间
        params.put("time", time);
        MsgHttpClient.getInstance().asyncGet(mContext, MsgApiInterface.newMessageListUrl(), params, callback);
    }

    /**
     * 更新消息状态
     * 标记 消息为已经阅读
     *
     * @param mContext 上下文
     * @param msgs     消息ids
     */
    public static void update(Context mContext, String msgs) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 消息ids
        params.put("msgId", msgs);
        // Each callback stage logs the message ids; this log is the only trace of the outcome.
        MsgHttpClient.getInstance().asyncGet(mContext, MsgApiInterface.updateMessageUrl(), params, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object responseInfo) {
                LogUtil.d("update message status onSuccess, msgid:" + msgs);
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtil.d("update message status onFailure: msgid:" + msgs + ", msg:" + msg);
            }
            @Override
            public Object onPreSuccess(HttpResult result) {
                LogUtil.d("update message status onPreSuccess, msgid:" + msgs);
                return null;
            }
        });
    }

    /**
     * 同步消息列表
     *
     * @param mContext 上下文
     * @param time     上次同步时间
     * @param callback 回调接口
     */
    public static void syncSearchData(Context mContext, int time, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 时间
        params.put("time", time);
        MsgHttpClient.getInstance().asyncGet(mContext, MsgApiInterface.syncSearchMsgUrl(), params, callback);
    }

    /**
     * 获取审批列表数据
     * @param mContext  上下文
     * @param callback  回调
     */
    public static void getCompanyTodoList(Context mContext, IHttpRequestCallback callback){
        // Passes null instead of a parameter map.
        MsgHttpClient.getInstance().asyncGet(mContext, MsgApiInterface.getTodoList(), null, callback);
    }
}
