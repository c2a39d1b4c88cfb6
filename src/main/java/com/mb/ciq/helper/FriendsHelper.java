/*
 * Wraps the server's friend and messaging endpoints. Each request method builds form parameters
 * and posts them through the shared MBAsyncHttpClient singleton; the response arrives at the
 * caller's callback. The matching handler method turns the HttpResult into entity objects,
 * skipping any element that fails to parse. The friend list is the one piece of local state:
 * getFriendList sends the last sync time kept in UserConfigUtil, and handlerFriendListResult
 * writes friends and users into the local tables, removes deleted friends, and then stores the
 * server time for the next sync.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.daohelper.user.FriendsEntityDaoHelper;
import com.mb.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.mb.ciq.db.entities.user.FriendsEntity;
import com.mb.ciq.db.entities.user.UserEntity;
import com.mb.ciq.entities.FriendAddEntity;
import com.mb.ciq.entities.FriendChatEntity;
import com.mb.ciq.entities.FriendMsgEntity;
import com.mb.ciq.entities.FriendNewFriendEntity;
import com.mb.ciq.entities.NearPersonEntity;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;
import com.mb.ciq.utils.http.MBHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsHelper {
	/**
	 * 获取好友列表
	 * 
	 * @param context
	 * @param userConfigUtil
	 * @param handler
	 */
	public static void getFriendList(Context context,
			UserConfigUtil userConfigUtil, IHttpRequestCallback handler) {
		// The stored time makes the request incremental, so the server is asked only for changes
		// since the last sync that handlerFriendListResult recorded.
		int lastUpdateTime = userConfigUtil.getLastUpdateFriendTime();

		RequestParams params = new RequestParams();
		params.add("updateTime", "" + lastUpdateTime);

		// The response is delivered to handler; the caller must pass a successful result to
		// handlerFriendListResult to save it and advance the sync time.
		MBAsyncHttpClient.getInstance().post(context, WebApi.Friend.getListUrl(), params, handler);

	}

	/**
	 * 处理获取好友列表结果
	 * 
	 * @param context
	 * @param userConfigUtil
	 * @param httpResult
	 */
	public static void handlerFriendListResult(Context context,
			UserConfigUtil userConfigUtil, HttpResult httpResult) {
		// Both arrays are read from the Data object. A missing key gives null, and the null checks
		// below then skip that loop.
		JSONArray friendJsonList = JSONUtils.getJSONArray(httpResult.Data, "friendList");
		JSONArray deletedUids = JSONUtils.getJSONArray(httpResult.Data, "deletedUids");
		if (friendJsonList != null)
		for (int i = 0; i < friendJsonList.length(); i++) {
			try {
				// Any failure here or in the lines below is swallowed by the empty catch, and the
				// loop moves to the next entry. That includes a userId that is not a long, or a
				// missing realName or avatar.
				Long friendId = Long.parseLong(friendJsonList.getJSONObject(i).getString("userId"));
				String realname = friendJsonList.getJSONObject(i).getString("realName");
				String avatar = friendJsonList.getJSONObject(i).getString("avatar");

				FriendsEntity friendsEntity = new FriendsEntity();
				friendsEntity.setUserId(friendId);
				friendsEntity.setStatus(1L);
				// The friend row is written before the user row. If the user write throws, the
				// friend row still remains.
				new FriendsEntityDaoHelper(context).addData(friendsEntity);

				UserEntity userEntity = new UserEntity();
				userEntity.setId(friendId);
				userEntity.setAvatar(avatar);
				userEntity.setName(realname);
				// Name and avatar go into the user table keyed by the same id, so the friend table
				// stores only the id and status 1.
				new UserEntityDaoHelper(context).addData(userEntity);

			} catch (Exception e) {
			}
		}
		// Deletions run after additions. A uid that appears in both lists therefore has its delete
		// issued last.
		if (deletedUids != null)
		for (int i = 0; i < deletedUids.length(); i++) {
			try {
				Long friendId = Long.parseLong(deletedUids.getString(i));
				// Only the friend row is deleted; the user row with name and avatar is left in
				// place.
				new FriendsEntityDaoHelper(context).deleteData(friendId);
			} catch (Exception e) {
			}
		}

		LogUtil.i("User Table has "
				+ new UserEntityDaoHelper(context).getTotalCount() + " rows record");
		LogUtil.i("Friend Table has "
				+ new FriendsEntityDaoHelper(context).getTotalCount() + " rows record");

		// The server time is saved even when some entries were skipped. The next getFriendList
		// sends this newer time, so the skipped entries are not requested again by that call.
		userConfigUtil.setLastUpdateFriendTime(httpResult.ServerTime);
	}

	/**
	 * 删除好友
	 * 
	 * @param context
	 * @param mFuid
	 * @param handler
	 */
	public static void deleteFriend(Context context, String mFuid, IHttpRequestCallback handler) {
		RequestParams params = new RequestParams();
		params.add("userId", mFuid);
		// No local table is changed here. A friend row is removed locally only through deletedUids
		// in handlerFriendListResult.
		MBAsyncHttpClient.getInstance().post(context, WebApi.Friend.getDeleteUrl(), params, handler);
	}

	/**
	 * 拒绝加好友申请
	 * 
	 * @param context
	 * @param mFuid
	 * @param handler
	 */
	public static void refuseMakeFriendRequest(Context context, String mFuid, IHttpRequestCallback handler) {
		RequestParams params = new RequestParams();
		params.add("userId", mFuid);
		MBAsyncHttpClient.getInstance().post(context, WebApi.Friend.getRefuseUrl(), params, handler);
	}

	/**
	 * 接受加好友申请
	 * 
	 * @param context
	 * @param mFuid
	 * @param handler
	 */
	public static void acceptMakeFriendRequest(Context context, String mFuid, IHttpRequestCallback handler) {
		RequestParams params = new RequestParams();
		params.add("userId", mFuid);
		// Same request shape as refuseMakeFriendRequest; only the endpoint differs.
		MBAsyncHttpClient.getInstance().post(context, WebApi.Friend.getACCEPT(), params, handler);
	}

	/**
	 * 搜索用户
	 * 
	 * @param keyWord
	 * @param pageId
	 * @param pageSize
	 * @param handler
	 */
	public static void searchUser(String keyWord, int pageId, int pageSize, MBHttpResponseHandler handler) {
	}

	/**
	 * 添加好友
	 * 
	 * @param context
	 * @param userId
	 * @param requestCallback
	 */
	public static RequestHandle addFriend(Context context, int userId, IHttpRequestCallback requestCallback) {
		// The statistics event is recorded before the request is sent, so it is logged even when
		// the request later fails.
		EventsStatisticsHelper.addFriendsEvent(context, "" + userId);
		RequestParams params = new RequestParams();
		params.add("userId", "" + userId);
		// The returned RequestHandle lets the caller cancel the pending request.
		return MBAsyncHttpClient.getInstance().post(context, WebApi.Friend.getADD(), params, requestCallback);
	}

	/**
	 * 获取好友消息列表
	 * 
	 * @param context
	 * @param page
	 * @param pageSize
	 * @param requestCallback
	 */
	public static RequestHandle getFriendMsg(Context context, int page, int pageSize, IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		params.add("page", "" + page);
		params.add("pageSize", "" + pageSize);
		return MBAsyncHttpClient.getInstance().post(context, WebApi.Friend.getMessage(), params, requestCallback);
	}

	/**
	 * 处理获取好友消息的返回结果
	 * 
	 * @param httpResult
	 */
	public static ArrayList<FriendMsgEntity> handlerFriendMsgListResult(HttpResult httpResult) {
		// This handler reads the top-level DataList array, not a key inside Data. A null DataList
		// gives an empty list.
		JSONArray dataList = httpResult.DataList;
		ArrayList<FriendMsgEntity> friendMsgEntityArrayList = new ArrayList<FriendMsgEntity>();
		if (dataList != null)
			for (int i = 0; i < dataList.length(); i++) {
				try {
					FriendMsgEntity friendMsgEntity = new FriendMsgEntity();
					// conversationId becomes msgId. That is the value deleteFriendMsg expects as
					// its conversationId.
					friendMsgEntity.setMsgId(dataList.getJSONObject(i).getString("conversationId"));
					friendMsgEntity.setUid(Long.parseLong(dataList.getJSONObject(i).getString("userId")));
					friendMsgEntity.setName(dataList.getJSONObject(i).getString("realName"));
					friendMsgEntity.setAvatar(dataList.getJSONObject(i).getString("avatar"));
					friendMsgEntity.setMsg(dataList.getJSONObject(i).getString("message"));
					// updateTime and status arrive as strings and are parsed. A non-numeric value
					// throws, and the whole entry is dropped.
					friendMsgEntity.setTime(Long.parseLong(dataList.getJSONObject(i).getString("updateTime")));
					friendMsgEntity.setStatus(Integer.parseInt(dataList.getJSONObject(i).getString("status")));

					friendMsgEntityArrayList.add(friendMsgEntity);
				} catch (Exception e) {
				}
			}
		return friendMsgEntityArrayList;
	}

	/**
	 * 删除好友消息
	 * 
	 * @param context
	 * @param conversationId
	 * @param handler
	 */
	public static void deleteFriendMsg(Context context, String conversationId, IHttpRequestCallback handler) {
		RequestParams params = new RequestParams();
		params.add("conversationId", conversationId);
		MBAsyncHttpClient.getInstance().post(context, WebApi.Friend.getDeleteMessage(), params, handler);
	}

	/**
	 * 获取好友消息详细内容
	 * 
	 * @param context
	 * @param uid
	 * @param timestamp
	 * @param pageSize
	 * @param requestCallback
	 * @return
	 */
	public static RequestHandle getFriendMsgDetail(Context context, String uid, String timestamp, int pageSize,
			IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		params.add("userId", "" + uid);
		// Java string concatenation turns a null uid or timestamp into the text "null".
		params.add("timestamp", "" + timestamp);
		params.add("pageSize", "" + pageSize);
		return MBAsyncHttpClient.getInstance().post(context, WebApi.Friend.getMessageDetail(), params, requestCallback);
	}

	/**
	 * 处理获取好友消息详细内容的结果
	 * 
	 * @param httpResult
	 * @return
	 */
	public static ArrayList<FriendChatEntity> handlerFriendMsgDetailListResult(
			HttpResult httpResult) {
		// Unlike the conversation list, these entries carry messageId and sendTime and have no
		// status field.
		JSONArray dataList = httpResult.DataList;
		ArrayList<FriendChatEntity> friendChatEntities = new ArrayList<FriendChatEntity>();
		if (dataList != null)
			for (int i = 0; i < dataList.length(); i++) {
				try {
					FriendChatEntity friendChatEntity = new FriendChatEntity();
					friendChatEntity.setMsgId(dataList.getJSONObject(i).getString("messageId"));
					friendChatEntity.setUid(Long.parseLong(dataList.getJSONObject(i).getString("userId")));
					friendChatEntity.setName(dataList.getJSONObject(i).getString("realName"));
					friendChatEntity.setAvatar(dataList.getJSONObject(i).getString("avatar"));
					friendChatEntity.setMsg(dataList.getJSONObject(i).getString("message"));		
					friendChatEntity.setTime(Long.parseLong(dataList.getJSONObject(i).getString("sendTime")));

					friendChatEntities.add(friendChatEntity);
				} catch (Exception e) {
				}
			}
		return friendChatEntities;
	}

	/**
	 * 删除好友消息详细内容
	 * 
	 * @param context
	 * @param messageId
	 * @param requestCallback
	 */
	public static void deleteFriendMsgDetail(Context context, String messageId, IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		params.add("messageId", messageId);
		// messageId is the msgId filled by handlerFriendMsgDetailListResult.
		MBAsyncHttpClient.getInstance().post(context, WebApi.Friend.getDeleteMessageDetail(), params, requestCallback);
	}

	/**
	 * 发送消息
	 * 
	 * @param context
	 * @param uid
	 * @param msg
	 * @param requestCallback
	 * @return
	 */
	public static RequestHandle setSendMessage(Context context, String uid, String msg,
			IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		params.add("userId", "" + uid);
		// A null msg is sent as the text "null" because of the string concatenation.
		params.add("message", "" + msg);
		return MBAsyncHttpClient.getInstance().post(context, WebApi.Friend.getSetSendMessage(), params, requestCallback);
	}

	/**
	 * 处理发送消息的结果
	 * 
	 * @param httpResult
	 * @return
	 */
	public static FriendChatEntity handlerSendMessageListResult(HttpResult httpResult) {
		// Only msgId and time are filled from the response. The caller supplies any other fields,
		// such as the text it sent.
		FriendChatEntity friendChatEntity = new FriendChatEntity();
		JSONObject jsonObject = httpResult.Data;
		try {
			friendChatEntity.setMsgId(jsonObject.getString("messageId"));
			// If messageId is present but sendTime is missing, the JSONException path returns the
			// entity with msgId set and time unset. A non-numeric sendTime throws
			// NumberFormatException, which is not caught here.
			friendChatEntity.setTime(Long.parseLong(jsonObject.getString("sendTime")));
		} catch (JSONException e) {
			return friendChatEntity;
		}
		return friendChatEntity;
	}

	/**
	 * 搜索好友准备加好友
	 * 
	 * @param context
	 * @param key
	 * @param page
	 * @param pageSize
	 * @param requestCallback
	 * @return
	 */
	public static RequestHandle searchFriendForAdd(Context context, String key, int page, int pageSize,
			IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		params.add("keyword", key);
		params.add("page", "" + page);
		params.add("pageSize", "" + pageSize);
		return MBAsyncHttpClient.getInstance().post(context, WebApi.Friend.getSEARCH(), params, requestCallback);
	}

	/**
	 * 处理搜索好友结果
	 * 
	 * @param httpResult
	 * @return
	 */
	public static ArrayList<FriendAddEntity> handlerFriendSearchListResult(
			HttpResult httpResult) {
		JSONObject jsonObject = httpResult.Data;
		ArrayList<FriendAddEntity> friendAddEntities = new ArrayList<FriendAddEntity>();
		// Search results sit under userList inside Data, not in DataList.
		JSONArray userList = JSONUtils.getJSONArray(jsonObject, "userList");
		if (userList != null)
			for (int i = 0; i < userList.length(); i++) {
				try {
					FriendAddEntity friendAddEntity = new FriendAddEntity();
					friendAddEntity.setUid(Long.parseLong(userList.getJSONObject(i).getString("userId")));
					friendAddEntity.setName(userList.getJSONObject(i).getString("realName"));
					friendAddEntity.setAvatar(userList.getJSONObject(i).getString("avatar"));
					// The status string is parsed to an int and then mapped through
					// STATUS.valueOf. If either step throws, the entry is dropped.
					friendAddEntity.setStatus(FriendAddEntity.STATUS.valueOf(Integer.parseInt(userList.getJSONObject(i)
							.getString("status"))));
					friendAddEntities.add(friendAddEntity);
				} catch (Exception e) {
				}
			}
		return friendAddEntities;
	}

	/**
	 * 获取新朋友
	 * 
	 * @param context
	 * @param requestTime
	 * @param pageSize
	 * @param requestCallback
	 * @return
	 */
	public static RequestHandle getNewFriend(Context context, String requestTime, int pageSize,
			IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		// requestTime is sent as timestamp.
		params.add("timestamp", "" + requestTime);
		params.add("pageSize", "" + pageSize);
		return MBAsyncHttpClient.getInstance().post(context, WebApi.Friend.getNewFriend(), params, requestCallback);
	}

	/**
	 * 处理获取新朋友结果
	 * 
	 * @param httpResult
	 * @return
	 */
	public static ArrayList<FriendNewFriendEntity> handlerNewFriendListResult(
			HttpResult httpResult) {
		// Entries missing any of the six fields, or with non-numeric userId, status or
		// requestTime, are skipped.
		JSONArray dataList = httpResult.DataList;
		ArrayList<FriendNewFriendEntity> friendNewFriendEntityArraResult = new ArrayList<FriendNewFriendEntity>();
		if (dataList != null) {
			for (int i = 0; i < dataList.length(); i++) {
				try {
					FriendNewFriendEntity friendNewFriendEntity = new FriendNewFriendEntity();
					friendNewFriendEntity.setUid(Long.parseLong(dataList.getJSONObject(i).getString("userId")));
					friendNewFriendEntity.setName(dataList.getJSONObject(i).getString("realName"));
					friendNewFriendEntity.setAvatar(dataList.getJSONObject(i).getString("avatar"));
					friendNewFriendEntity.setStatus(Integer.parseInt(dataList.getJSONObject(i).getString("status")));
					// The server's "info" field is stored as desp.
					friendNewFriendEntity.setDesp(dataList.getJSONObject(i).getString("info"));
					friendNewFriendEntity.setTime(Long.parseLong(dataList.getJSONObject(i).getString("requestTime")));

					friendNewFriendEntityArraResult.add(friendNewFriendEntity);
				} catch (Exception e) {
				}
			}
		}
		return friendNewFriendEntityArraResult;
	}

	/**
	 * 获取附近人
	 * 
	 * @param context
	 * @param lat
	 * @param lng
	 * @param page
	 * @param pageSize
	 * @param requestCallback
	 * @return
	 */
	public static RequestHandle getNearPerson(Context context, Double lat, Double lng, int page,
			int pageSize, IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		params.add("page", "" + page);
		params.add("pageSize", "" + pageSize);
		// Double's string form is sent, for example 31.2 becomes "31.2"; a null lat or lng is sent
		// as "null".
		params.add("lat", "" + lat);
		params.add("lng", "" + lng);
		return MBAsyncHttpClient.getInstance().post(context, WebApi.Friend.getNearPerson(), params, requestCallback);
	}

	/**
	 * 处理获取附近人的结果
	 * 
	 * @param httpResult
	 * @return
	 */
	public static ArrayList<NearPersonEntity> handlerNearPersonListResult(HttpResult httpResult) {
		JSONArray dataList = httpResult.DataList;
		ArrayList<NearPersonEntity> nearPersonEntities = new ArrayList<NearPersonEntity>();
		if (dataList != null)
			for (int i = 0; i < dataList.length(); i++) {
				try {
					NearPersonEntity nearPersonEntity = new NearPersonEntity();
					nearPersonEntity.setUserId(Long.parseLong(dataList.getJSONObject(i).getString("userId")));
					nearPersonEntity.setName(dataList.getJSONObject(i).getString("realName"));
					nearPersonEntity.setAvatar(dataList.getJSONObject(i).getString("avatar"));
					// distance is kept as the server's string and is not parsed into a number.
					nearPersonEntity.setDistance(dataList.getJSONObject(i).getString("distance"));

					nearPersonEntities.add(nearPersonEntity);
				} catch (Exception e) {
				}
			}
		return nearPersonEntities;
	}

	/**
	 * 跳转到用户主页
	 * 
	 * @param context
	 * @param fuid
	 * @param mFname
	 * @param from
	 */
	public static void jumpToFriendHomePage(Context context, Long fuid, String mFname, String from) {
		try {
			// fuid goes through a string into Integer.valueOf. A value above 2147483647, such as
			// 3000000000, or a null fuid ("null") throws NumberFormatException; the exception is
			// swallowed, and no page opens.
			ModuleHelper.goToUserCenterPage(context, Integer.valueOf("" + fuid), mFname, from);
		} catch (Exception e) {
		}
	}
}
