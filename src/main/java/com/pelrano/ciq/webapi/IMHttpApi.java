/*
 * Wraps the instant-messaging backend as static request builders and response parsers. Each
 * request method fills a parameter map and hands it to the shared IMHttpClient instance. That
 * client runs the call asynchronously and reports back through the caller's IHttpRequestCallback;
 * chat list and message fetches use GET, everything else POST. The parse and handler methods turn
 * a JSON array, or the Data object of an HttpResult, into beans, IM-library UserInfo and Group
 * objects, token strings, or rows in the local group table. No state is kept between calls, so
 * callers pair each request with its handler themselves inside the callback.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.pelrano.ciq.bean.chat.ChatMessageBean;
import com.pelrano.ciq.bean.chat.ChatMessageDetailBean;
import com.pelrano.ciq.bean.chat.UserChatListBean;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;
import com.pelrano.ciq.db.daohelper.user.GroupDaoHelper;
import com.pelrano.ciq.db.entities.user.GroupEntity;
import com.pelrano.ciq.sdk.im.entity.UserEntityWithRole;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.IMHttpClient;
import com.pelrano.ciq.webapi.url.IMApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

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
        // The chat list request carries no fields of its own; an empty map is passed rather than
        // null.
        IMHttpClient.getInstance().asyncGet(context, IMApiInterface.IM.getChatLisUrl(), params, callback);
    }

    /**
     * 解析会话列表 json 数据
     *
     * @param data 数据
     * @return list
     */
    public static ArrayList<UserChatListBean> parseChatListJson(JSONArray data) {
        // Builds one bean per array element, in array order. A JSONException from any strict
        // getter, meaning a missing or mistyped field, is caught for that element alone, so the
        // element is left out and the rest still parse. The result can be shorter than the input,
        // and is empty for an empty array.
        ArrayList<UserChatListBean> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            UserChatListBean bean;
            try {
                bean = new UserChatListBean();
                JSONObject chatlistObject = (JSONObject) data.get(i);
                // getInt, getString and getLong throw instead of defaulting, so all eight fields
                // must be present for the bean to be added.
                bean.setChatId(chatlistObject.getInt("chatId"));
                bean.setChatType(chatlistObject.getInt("chatType"));
                bean.setUsername(chatlistObject.getString("username"));
                bean.setUserId(chatlistObject.getInt("userId"));
                bean.setAvatar(chatlistObject.getString("avatar"));
                bean.setMessage(chatlistObject.getString("message"));
                bean.setUpdateTime(chatlistObject.getLong("updateTime"));
                bean.setMessageCount(chatlistObject.getInt("messageCount"));

                // The bean is added only after every field is set, so a failure part way through
                // never leaves a half-filled bean in the list.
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
        // Paging values are sent as strings, and the page size is fixed at 20 messages per
        // request.
        String pageStr = "" + page;
        params.put("page", pageStr);
        params.put("size", "20");
        // With a null or empty chat id, the thread is looked up by the other user's id on a
        // separate endpoint; otherwise it is looked up by chat id alone. Example: chatId "",
        // receiverId "42", page 3 sends page=3, size=20, receiverId=42 to the user-id URL.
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
        // Follows the same per-element skip rule as parseChatListJson. Here only the sender fields
        // and the nested message object are required; the nine detail fields use optString, so an
        // absent one becomes an empty string instead of dropping the message.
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
                // getJSONObject throws when message is absent or not an object, which drops this
                // element from the result.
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
        // Unlike the fetch method, chatId and receiverId are both always put in the map, even when
        // one of them is empty.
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
        // Sends only file metadata and its url, no file bytes. Width, height and size travel as
        // strings, exactly as the caller formatted them.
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
        // All seven report fields are sent as strings in a single POST.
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

    /**
     * Shared POST helper for the methods below; each of them goes through the single IMHttpClient
     * instance.
     */
    private static void post(Context context, String url, Map<String, Object> params, IHttpRequestCallback callback) {
        IMHttpClient.getInstance().asyncPost(context, url, params, callback);
    }

    /**
     * 获取融云 token
     */
    public static void getRongToken(Context context, IHttpRequestCallback callback) {
        post(context, IMApiInterface.IM.getRongTokenUrl(), new HashMap<String, Object>(), callback);
    }

    public static String handlerGetToken(Context context, HttpResult result) {
        // Returns null both when the response has no Data object and when Data has no token key,
        // because optString is given null as its fallback.
        return result.Data == null ? null : result.Data.optString("token", null);
    }

    /**
     * 获取我的群列表
     */
    public static void getGroupList(Context context, UserConfigWithCompanyUtil configUtil, IHttpRequestCallback callback) {
        post(context, IMApiInterface.IM.getGroupListUrl(), new HashMap<String, Object>(), callback);
    }

    /**
     * 群列表存入本地, 不在列表中的群从本地删除
     */
    public static void handlerGetGroupList(Context context, UserConfigWithCompanyUtil configUtil, HttpResult result) {
        // If Data or its list is missing, the method returns before touching the database, so the
        // stored groups stay as they were. When a list is present, even an empty one, the table is
        // cleared first and then refilled; this is how groups the server no longer returns
        // disappear locally.
        JSONArray list = result.Data == null ? null : result.Data.optJSONArray("list");
        if (list == null) {
            return;
        }
        GroupDaoHelper helper = new GroupDaoHelper(context);
        helper.deleteAll();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // optString turns absent fields into empty strings, so a row is still written for each
            // element.
            helper.addData(new GroupEntity(item.optString("id"), item.optString("name"), item.optString("role"), item.optString("portraitUri")));
        }
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfoById(Context context, String userId, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        post(context, IMApiInterface.IM.getUserInfoUrl(), params, callback);
    }

    public static UserInfo handlerGetUserInfoById(Context context, HttpResult result) {
        JSONObject data = result.Data;
        // An empty or missing avatar gives a null Uri rather than the result of parsing an empty
        // string.
        String avatar = data.optString("avatar");
        return new UserInfo(data.optString("id"), data.optString("name"), TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar));
    }

    /**
     * 获取个人主页
     */
    public static void getPersonHomepage(Context context, String userId, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        post(context, IMApiInterface.IM.getPersonHomepageUrl(), params, callback);
    }

    /**
     * 获取群详情
     */
    public static void getGroupDetailInfo(Context context, String groupId, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        post(context, IMApiInterface.IM.getGroupDetailUrl(), params, callback);
    }

    public static Group handlerGetGroupDetailInfo(Context context, HttpResult result) {
        JSONObject data = result.Data;
        // Same rule as the user avatar: an empty portraitUri becomes a null Uri.
        String portrait = data.optString("portraitUri");
        return new Group(data.optString("id"), data.optString("name"), TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
    }

    /**
     * 创建群, memberIds 含创建者
     */
    public static void CreateGroup(Context context, List<String> memberIds, String name, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Member ids are sent as one comma-joined string; for example ["7","9","12"] becomes
        // "7,9,12". Per the method doc, the creator's id must already be in the list.
        params.put("memberIds", TextUtils.join(",", memberIds));
        params.put("name", name);
        post(context, IMApiInterface.IM.createGroupUrl(), params, callback);
    }

    /**
     * @return 新群的 id
     */
    public static String handlerCreateGroup(Context context, HttpResult result) {
        // Returns the new group id; an absent id key yields an empty string, not null.
        return result.Data.optString("id");
    }

    /**
     * 是否有建群的权限, 返回 {"auth": true/false}
     */
    public static void checkCreateGroupAuth(Context context, IHttpRequestCallback callback) {
        post(context, IMApiInterface.IM.checkCreateGroupAuthUrl(), new HashMap<String, Object>(), callback);
    }

    public static void updateGroupName(Context context, String groupId, String name, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("name", name);
        post(context, IMApiInterface.IM.updateGroupNameUrl(), params, callback);
    }

    public static void setGroupIcon(Context context, String groupId, String portraitUri, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("portraitUri", portraitUri);
        post(context, IMApiInterface.IM.setGroupIconUrl(), params, callback);
    }

    /**
     * 获取七牛上传头像的 token
     */
    public static void getQiNiuToken(Context context, IHttpRequestCallback callback) {
        post(context, IMApiInterface.IM.getQiNiuTokenUrl(), new HashMap<String, Object>(), callback);
    }

    public static String handlerGetQiNiuToken(Context context, HttpResult result) {
        // Follows the same null rules as handlerGetToken.
        return result.Data == null ? null : result.Data.optString("token", null);
    }

    /**
     * 获取群成员
     */
    public static void getGroupMemberList(Context context, String groupId, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        post(context, IMApiInterface.IM.getGroupMemberListUrl(), params, callback);
    }

    /**
     * Always returns a list, which is empty when Data or its list is absent. role and isGag
     * default to 0 when missing, and an empty portraitUri gives a null Uri.
     */
    public static ArrayList<UserEntityWithRole> handlerGetGroupMemberList(Context context, HttpResult result) {
        ArrayList<UserEntityWithRole> list = new ArrayList<>();
        JSONArray array = result.Data == null ? null : result.Data.optJSONArray("list");
        // The null check sits in the loop condition, so a missing array simply skips the loop.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            String portrait = item.optString("portraitUri");
            list.add(new UserEntityWithRole(item.optString("userId"), item.optString("name"),
                    TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait), item.optInt("role"), item.optInt("isGag")));
        }
        return list;
    }

    /**
     * Common body for the batch member operations: it sends the group id plus the user ids joined
     * with commas (["3","5"] becomes "3,5") to the url the caller picks.
     */
    private static void groupUsers(Context context, String url, String groupId, List<String> userIds, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userIds", TextUtils.join(",", userIds));
        post(context, url, params, callback);
    }

    /**
     * 添加群成员, 返回 {"isDirect": 1 直接加入, 0 等待审核}
     */
    public static void addGroupMember(Context context, String groupId, List<String> userIds, IHttpRequestCallback callback) {
        groupUsers(context, IMApiInterface.IM.addGroupMemberUrl(), groupId, userIds, callback);
    }

    public static void delGroupMember(Context context, String groupId, List<String> userIds, IHttpRequestCallback callback) {
        groupUsers(context, IMApiInterface.IM.delGroupMemberUrl(), groupId, userIds, callback);
    }

    public static void addAdmin(Context context, String groupId, List<String> userIds, IHttpRequestCallback callback) {
        groupUsers(context, IMApiInterface.IM.addAdminUrl(), groupId, userIds, callback);
    }

    public static void addGag(Context context, String groupId, List<String> userIds, IHttpRequestCallback callback) {
        groupUsers(context, IMApiInterface.IM.addGagUrl(), groupId, userIds, callback);
    }

    /**
     * Single-user counterpart of groupUsers: it sends one userId instead of a joined list.
     */
    private static void groupUser(Context context, String url, String groupId, String userId, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userId", userId);
        post(context, url, params, callback);
    }

    public static void removeAdmin(Context context, String groupId, String userId, IHttpRequestCallback callback) {
        groupUser(context, IMApiInterface.IM.removeAdminUrl(), groupId, userId, callback);
    }

    public static void removeGag(Context context, String groupId, String userId, IHttpRequestCallback callback) {
        groupUser(context, IMApiInterface.IM.removeGagUrl(), groupId, userId, callback);
    }

    public static void agreeJoinGroup(Context context, String groupId, String userId, IHttpRequestCallback callback) {
        groupUser(context, IMApiInterface.IM.agreeJoinGroupUrl(), groupId, userId, callback);
    }

    public static void refuseJoinGroup(Context context, String groupId, String userId, IHttpRequestCallback callback) {
        groupUser(context, IMApiInterface.IM.refuseJoinGroupUrl(), groupId, userId, callback);
    }

    /**
     * 申请入群
     */
    public static void requestJoinGroup(Context context, String groupId, String message, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        // The applicant's message goes with the group id.
        params.put("message", message);
        post(context, IMApiInterface.IM.requestJoinGroupUrl(), params, callback);
    }

    /**
     * 群文件上传 token
     */
    public static void getFileToken(Context context, String groupId, String fileName, String fileType, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("fileName", fileName);
        params.put("fileType", fileType);
        post(context, IMApiInterface.IM.getFileTokenUrl(), params, callback);
    }

    /**
     * Follows the same null rules as handlerGetToken.
     */
    public static String handleFileToken(Context context, HttpResult result) {
        return result.Data == null ? null : result.Data.optString("token", null);
    }

    public static void saveGroupFile(Context context, String groupId, String fileId, String fileName, String fileUrl, String fileType, String size, String key, IHttpRequestCallback callback) {
        // Sends the file's id, name, url, type, size and key as given in one POST; nothing is
        // written locally.
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("fileId", fileId);
        params.put("fileName", fileName);
        params.put("fileUrl", fileUrl);
        params.put("fileType", fileType);
        params.put("size", size);
        params.put("key", key);
        post(context, IMApiInterface.IM.saveGroupFileUrl(), params, callback);
    }
}
