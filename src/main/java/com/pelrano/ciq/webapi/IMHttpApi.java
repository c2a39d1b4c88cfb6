package com.pelrano.ciq.webapi;

import android.content.Context;
import android.text.TextUtils;

import com.pelrano.ciq.bean.chat.ChatMessageBean;
import com.pelrano.ciq.bean.chat.ChatMessageDetailBean;
import com.pelrano.ciq.bean.chat.UserChatListBean;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.IMHttpClient;
import com.pelrano.ciq.webapi.url.IMApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMHttpApi {

    /**
     * 获取会话列表
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void getChatListMethod(Context context, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        IMHttpClient.getInstance().asyncGet(context, IMApiInterface.IM.getChatLisUrl(), params, callback);
    }

    /**
     * 解析会话列表 json 数据
     *
     * @param data 数据
     * @return list
     */
    public static ArrayList<UserChatListBean> parseChatListJson(JSONArray data) {
        ArrayList<UserChatListBean> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            UserChatListBean bean;
            try {
                bean = new UserChatListBean();
                JSONObject chatlistObject = (JSONObject) data.get(i);
                bean.setChatId(chatlistObject.getInt("chatId"));
                bean.setChatType(chatlistObject.getInt("chatType"));
                bean.setUsername(chatlistObject.getString("username"));
                bean.setUserId(chatlistObject.getInt("userId"));
                bean.setAvatar(chatlistObject.getString("avatar"));
                bean.setMessage(chatlistObject.getString("message"));
                bean.setUpdateTime(chatlistObject.getLong("updateTime"));
                bean.setMessageCount(chatlistObject.getInt("messageCount"));

                list.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 获取具体会话消息
     *
     * @param context    上下文
     * @param chatId     会话id
     * @param receiverId 接受者id
     * @param page       分页id
     * @param callback   回调
     */
    public static void getChatMessagesMethod(Context context, String chatId, String receiverId, int page, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        String pageStr = "" + page;
        params.put("page", pageStr);
        params.put("size", "20");
        if (TextUtils.isEmpty(chatId)) {
            params.put("receiverId", receiverId);
            IMHttpClient.getInstance().asyncGet(context, IMApiInterface.IM.getChatWithUserIdUrl(), params, callback);
        } else {
            params.put("chatId", chatId);
            IMHttpClient.getInstance().asyncGet(context, IMApiInterface.IM.getChatWithChatIdUrl(), params, callback);
        }
    }

    /**
     * 解析消息列表 json 数据
     *
     * @param data 数据
     * @return list
     */
    public static ArrayList<ChatMessageBean> parseChatMessageJson(JSONArray data) {
        ArrayList<ChatMessageBean> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            ChatMessageBean bean;
            try {
                bean = new ChatMessageBean();
                JSONObject chatlistObject = (JSONObject) data.get(i);
                bean.setChatDetailId(chatlistObject.getInt("chatDetailId"));
                bean.setUserId(chatlistObject.getInt("senderId"));
                bean.setUsername(chatlistObject.getString("senderName"));
                bean.setAvatar(chatlistObject.getString("senderAvatar"));
                bean.setCreateTime(chatlistObject.getLong("createTime"));
                JSONObject msgJson = chatlistObject.getJSONObject("message");
                ChatMessageDetailBean detail = new ChatMessageDetailBean();
                detail.setType(msgJson.optString("type"));
                detail.setTitle(msgJson.optString("title"));
                detail.setContent(msgJson.optString("content"));
                detail.setImage(msgJson.optString("image"));
                detail.setUrl(msgJson.optString("url"));
                detail.setFileName(msgJson.optString("fileName"));
                detail.setWidth(msgJson.optString("width"));
                detail.setHeight(msgJson.optString("height"));
                detail.setSize(msgJson.optString("size"));

                bean.setMessage(detail);
                list.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 发送消息
     *
     * @param context    上下文
     * @param chatId     会话id
     * @param receiverId 接受者id
     * @param msgStr     消息
     * @param callback   回调
     */
    public static void sendChatMessageMethod(Context context, String chatId, String receiverId, String msgStr, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("chatId", chatId);
        params.put("receiverId", receiverId);
        params.put("message", msgStr);
        IMHttpClient.getInstance().asyncPost(context, IMApiInterface.IM.sendChatMessageUrl(), params, callback);
    }

    /**
     * 发送文件
     *
     * @param context    上下文
     * @param chatId     会话id
     * @param receiverId 接受者id
     * @param type       消息类型
     * @param fileName   文件名
     * @param url        地址
     * @param width      宽度
     * @param height     高度
     * @param size       大小
     * @param callback   回调
     */
    public static void sendChatFileMethod(Context context, String chatId, String receiverId, String type, String fileName, String url, String width, String height, String size, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("chatId", chatId);
        params.put("receiverId", receiverId);
        // 文件名
        params.put("fileName", fileName);
        // 文件类型
        params.put("type", type);
        // 文件路径
        params.put("url", url);
        // 宽度
        params.put("width", width);
        // 高度
        params.put("height", height);
        // 大小
        params.put("size", size);
        IMHttpClient.getInstance().asyncPost(context, IMApiInterface.IM.sendChatFileUrl(), params, callback);
    }

    /**
     * 投诉用户
     *
     * @param context             上下文
     * @param chatId              会话id
     * @param beReportedUserId    被投诉人id
     * @param beReportedUsername  被投诉人名字
     * @param reportUserId        投诉人id
     * @param reportUsername      投诉人名字
     * @param reportReason        投诉理由
     * @param reportRemark        投诉备注
     * @param callback            回调
     */
    public static void sendChatReportMethod(Context context, String chatId, String beReportedUserId, String beReportedUsername, String reportUserId, String reportUsername, String reportReason, String reportRemark, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("chatId", chatId);
        params.put("beReportedUserId", beReportedUserId);
        params.put("beReportedUsername", beReportedUsername);
        params.put("reportUserId", reportUserId);
        params.put("reportUsername", reportUsername);
        params.put("reportReason", reportReason);
        params.put("reportRemark", reportRemark);
        IMHttpClient.getInstance().asyncPost(context, IMApiInterface.IM.sendChatReportUrl(), params, callback);
    }


}
