/*
 * Wraps the friend-message endpoints. Each request method packs its arguments into form parameters
 * and posts them through the shared MBAsyncHttpClient, and the result goes to the given callback.
 * The handler methods then turn the HttpResult received there into entities. The two list handlers
 * read DataList, and the send handler reads the single Data object. Each list entry is parsed on
 * its own, so one bad entry drops only itself.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.bean.FriendChatEntity;
import com.pelrano.ciq.bean.FriendMsgEntity;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.asynchttpclient.MBAsyncHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于好友消息API
 */

public class FriendsMsgApi {

    /**
     * [好友]获取好友消息列表
     * post
     * @param context
     * @param pageNum
     * @param pageSize
     * @param requestCallback
     * @return
     */
    public static RequestHandle getFriendMsg(Context context, int pageNum,
                                           int pageSize, IHttpRequestCallback requestCallback) {

        // Both numbers are sent as decimal text, so pageNum 2 and pageSize 20 give page=2 and
        // pageSize=20.
        RequestParams requestParams = new RequestParams();
        requestParams.add("page", "" + pageNum);
        requestParams.add("pageSize", "" + pageSize);
        MBAsyncHttpClient httpClient =  MBAsyncHttpClient.getInstance();
        // Returning the handle lets the caller cancel this request.
        return
                httpClient.post(context, MBApiInterface.Friend.getMessage(), requestParams,
                requestCallback);
    }

    /** 处理数据 */
    public static ArrayList<FriendMsgEntity> handlerFriendMsgListResult(HttpResult httpResult) {
        // DataList can be null, and then the loop is skipped and an empty list is returned, never
        // null.
        JSONArray ja = httpResult.DataList;

        ArrayList<FriendMsgEntity> list = new ArrayList<>();;

        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                // Every field is required. A missing key throws JSONException, and non-numeric
                // text in userId, updateTime or status throws NumberFormatException. In either
                // case the catch drops only this entry. For example, updateTime "abc" leaves that
                // one conversation out while the others still load.
                try {
                    FriendMsgEntity data = new FriendMsgEntity();
                    data.setMsgId(ja.getJSONObject(i).getString("conversationId"));
                    data.setUid(Long.parseLong(ja.getJSONObject(i).getString("userId")));
                    data.setName(ja.getJSONObject(i).getString("realName"));
                    data.setAvatar(ja.getJSONObject(i).getString("avatar"));
                    data.setMsg(ja.getJSONObject(i).getString("message"));
                    data.setTime(Long.parseLong(ja.getJSONObject(i).getString("updateTime")));
                    data.setStatus(Integer.parseInt(ja.getJSONObject(i).getString("status")));
                    list.add(data);
                } catch (Exception e) {

                }
            }
        }
        return list;
    }


    /**
     * [好友]删除聊天消息
     * post
     * @param context
     * @param conversationId
     * @param responseHandler
     */
    public static void deleteFriendMsg(Context context, String conversationId,
                                IHttpRequestCallback responseHandler) {

        RequestParams requestParams = new RequestParams();
        requestParams.add("conversationId", conversationId);

        MBAsyncHttpClient httpClient = MBAsyncHttpClient.getInstance();

        // The request handle is not returned, so the caller cannot cancel this delete.
        httpClient.post(context, MBApiInterface.Friend.getDeleteMessage(), requestParams,
                responseHandler);
    }


    /**
     * [好友]获取好友聊天信息
     * post
     * @param context
     * @param uid
     * @param timestamp
     * @param pageSize
     * @param requestCallback
     * @return
     */
    public static RequestHandle getFriendMsgDetail(Context context, String uid, String timestamp,
                                             int pageSize, IHttpRequestCallback requestCallback) {

        RequestParams requestParams = new RequestParams();
        // String concatenation turns a null uid into the text "null" instead of failing here.
        requestParams.add("userId", "" + uid);
        requestParams.add("timestamp", ""+ timestamp );
        requestParams.add("pageSize", "" + pageSize);
        MBAsyncHttpClient httpClient =  MBAsyncHttpClient.getInstance();
        return
                httpClient.post(context, MBApiInterface.Friend.getMessageDetail(), requestParams,
                        requestCallback);
    }

    /** 处理数据 */
    public static ArrayList<FriendChatEntity> handlerFriendMsgDetailListResult(HttpResult httpResult) {
        // These are the same per-entry rules as the conversation list, but keyed by messageId and
        // sendTime and with no status field.
        JSONArray ja = httpResult.DataList;

        ArrayList<FriendChatEntity> list = new ArrayList<>();;

        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                try {
                    FriendChatEntity data = new FriendChatEntity();
                    data.setMsgId(ja.getJSONObject(i).getString("messageId"));
                    data.setUid(Long.parseLong(ja.getJSONObject(i).getString("userId")));
                    data.setName(ja.getJSONObject(i).getString("realName"));
                    data.setAvatar(ja.getJSONObject(i).getString("avatar"));
                    data.setMsg(ja.getJSONObject(i).getString("message"));
                    data.setTime(Long.parseLong(ja.getJSONObject(i).getString("sendTime")));

                    list.add(data);
                } catch (Exception e) {

                }
            }
        }
        return list;
    }

    /**
     * [好友]删除单条聊天记录
     * post
     * @param context
     * @param messageId
     * @param responseHandler
     */
    public static void deleteFriendMsgDetail(Context context, String messageId,
                                       IHttpRequestCallback responseHandler) {

        RequestParams requestParams = new RequestParams();
        requestParams.add("messageId", messageId);

        MBAsyncHttpClient httpClient = MBAsyncHttpClient.getInstance();

        // As with deleteFriendMsg, the handle is dropped and the method returns nothing.
        httpClient.post(context, MBApiInterface.Friend.getDeleteMessageDetail(), requestParams,
                responseHandler);
    }

    /**
     * [好友]发送消息
     * post
     * @param context
     * @param uid
     * @param msg
     * @param requestCallback
     * @return
     */
    public static RequestHandle setSendMessage(Context context, String uid, String msg,
                                          IHttpRequestCallback requestCallback) {

        RequestParams requestParams = new RequestParams();
        requestParams.add("userId", "" + uid);
        // As with userId, a null msg is sent as the text "null".
        requestParams.add("message", ""+ msg);
        MBAsyncHttpClient httpClient =  MBAsyncHttpClient.getInstance();
        return
                httpClient.post(context, MBApiInterface.Friend.getSetSendMessage(), requestParams,
                        requestCallback);
    }

    /** 处理数据 */
    public static FriendChatEntity handlerSendMessageListResult(HttpResult httpResult) {
        // The entity is created before parsing, so one is returned even when Data lacks a field.
        FriendChatEntity data = new FriendChatEntity();
        JSONObject jo = httpResult.Data;

        // messageId is set before sendTime is read. If only sendTime is missing, the result keeps
        // its id and the time stays at its default.
        try {
            data.setMsgId(jo.getString("messageId"));
            data.setTime(Long.parseLong(jo.getString("sendTime")));
        } catch (JSONException e) {

        }
        return data;
    }

}
