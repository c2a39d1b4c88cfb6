/*
 * Maps friend-related server responses into local tables, cache files and entity lists. Friend
 * sync writes friends and their user records into the database and records the sync's server time
 * in the given SyncDataTimeConfigUtil. Search, new-friend, may-know and nearby lists are parsed
 * into beans. The may-know and nearby lists share a pattern: a first page (isRefresh) is written
 * as raw JSON to a file in the data cache path, and the matching getCached method reads that file
 * back through the same parser. In every loop, entries whose fields fail to read or parse are
 * dropped silently.
 */
package com.pelrano.ciq.webapi.parser;

import android.content.Context;

import com.pelrano.ciq.bean.FriendAddEntity;
import com.pelrano.ciq.bean.FriendMayKnownEntity;
import com.pelrano.ciq.bean.FriendNewFriendEntity;
import com.pelrano.ciq.bean.NearPersonEntity;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.db.daohelper.user.FriendsEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.FriendsEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.file.FileTool;
import com.pelrano.ciq.utils.http.HttpResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友相关信息处理
 */
public class FriendsApiParser {

    /**
     * Cache file names, relative to AppFileHelper's data cache path.
     */
    public static final String FRIEND_MAY_KNOWN_JSON_FILE_NAME = "friend_may_known.json";
    public static final String NEAR_PERSON_JSON_FILE_NAME = "near_person.json";

    public static void handlerFriendListResult(Context context, SyncDataTimeConfigUtil syncTime,
                                               HttpResult result) {
        JSONArray friendArray = JSONUtils.getJSONArray(result.Data, "friendList");
        JSONArray deleteArray = JSONUtils.getJSONArray(result.Data, "deletedUids");
        int friendNum = JSONUtils.getInt(result.Data, "friendNum");
        Long userId = null;
        // A friendNum of 0 takes the reset path whatever friendList holds. All friend rows are
        // deleted and the sync time goes back to 0, while user rows are left in place.
        if (friendNum == 0) {
            //重置好友同步时间
            syncTime.setLastUpdateFriendTime(0);
            //删除数据库中的好友数据
            FriendsEntityDaoHelper fedh = new FriendsEntityDaoHelper(context);
            fedh.deleteAll();
        } else {
            // The null check sits in the loop condition, so a missing friendList just skips the
            // loop.
            for (int i = 0; friendArray != null && i < friendArray.length(); i++) {
                try {
                    // getString throws for a missing key, so a friend lacking userId, realName or
                    // avatar is dropped before anything is stored.
                    userId = Long.parseLong(friendArray.getJSONObject(i).getString("userId"));
                    String name = friendArray.getJSONObject(i).getString("realName");
                    String avatar = friendArray.getJSONObject(i).getString("avatar");
                    //插入到数据库中
                    FriendsEntity fe = new FriendsEntity();
                    fe.setUserId(userId);
                    // Each friend is stored with status 1, plus a matching user row carrying name
                    // and avatar.
                    fe.setStatus(1L);

                    FriendsEntityDaoHelper fedh = new FriendsEntityDaoHelper(context);
                    fedh.addData(fe);

                    UserEntity ue = new UserEntity();
                    ue.setId(userId);
                    ue.setAvatar(avatar);
                    ue.setName(name);
                    UserEntityDaoHelper uedh = new UserEntityDaoHelper(context);
                    uedh.addData(ue);
                } catch (Exception e) {
                }
            }
            // Deletions run after additions, so for a uid present in both friendList and
            // deletedUids the deletion is applied last.
            for (int i = 0; deleteArray != null && i < deleteArray.length(); i++) {
                try {
                    userId = Long.parseLong(deleteArray.getString(i));
                    FriendsEntityDaoHelper fedh = new FriendsEntityDaoHelper(context);
                    fedh.deleteData(userId);
                } catch (Exception e) {
                }
            }
            UserEntityDaoHelper uedh = new UserEntityDaoHelper(context);
            // The row counts are only logged.
            LogUtil.i("User Table has " + uedh.getTotalCount() + " rows record");
            FriendsEntityDaoHelper fedh = new FriendsEntityDaoHelper(context);
            LogUtil.i("Friend Table has " + fedh.getTotalCount() + " rows record");

            // The sync time advances to the response's ServerTime only on this path, after both
            // loops; skipped entries do not stop it.
            syncTime.setLastUpdateFriendTime(result.ServerTime);
        }
    }

	public static ArrayList<FriendAddEntity> handlerFriendSearchListResult(
			HttpResult result) {
    	JSONObject js = result.Data;
    	ArrayList<FriendAddEntity> friendSeachList = new ArrayList<FriendAddEntity>();
		JSONArray friendArray = JSONUtils.getJSONArray(js, "userList");
		Long userId = null;
		if (friendArray != null) {
			for (int i = 0; i < friendArray.length(); i++) {
				try {
					FriendAddEntity friend = new FriendAddEntity();
					userId = Long.parseLong(friendArray.getJSONObject(i).getString("userId"));
					friend.setUid(userId);
					friend.setName(friendArray.getJSONObject(i).getString("realName"));
					friend.setAvatar(friendArray.getJSONObject(i).getString("avatar"));
					// The status string must be numeric; Integer.parseInt fails otherwise and the
					// entry is dropped.
					friend.setStatus(FriendAddEntity.STATUS.valueOf(Integer.parseInt(friendArray.getJSONObject(i).getString("status"))));
					friendSeachList.add(friend);
				} catch (Exception e) {
				}
	 		}
		}
		// Returns an empty list, not null, when userList is absent.
		return friendSeachList;
	}

	public static ArrayList<FriendNewFriendEntity> handlerNewFriendListResult(
			HttpResult result) {
		JSONArray friendArray = result.DataList;
    	ArrayList<FriendNewFriendEntity> friendNewList = new ArrayList<FriendNewFriendEntity>();
		Long userId = null;
		if (friendArray != null) {
			for (int i = 0; i < friendArray.length(); i++) {
				try {
					FriendNewFriendEntity fnf = new FriendNewFriendEntity();
					userId = Long.parseLong(friendArray.getJSONObject(i).getString("userId"));
					fnf.setUid(userId);
					fnf.setName(friendArray.getJSONObject(i).getString("realName"));
					fnf.setAvatar(friendArray.getJSONObject(i).getString("avatar"));
					fnf.setStatus(Integer.parseInt(friendArray.getJSONObject(i).getString("status")));
					fnf.setDesp(friendArray.getJSONObject(i).getString("info"));
					// requestTime arrives as a string and is parsed to a long; a non-numeric value
					// drops the request.
					fnf.setTime(Long.parseLong(friendArray.getJSONObject(i).getString("requestTime")));
					friendNewList.add(fnf);
				} catch (Exception e) {
				}
			}
		}
		return friendNewList;
	}

	/**
	 * 缓存猜你认识的内容
	 */
	public static void cacheFriendMayKnownData(Context context, JSONArray mayKnownArry) {
		try {
			String path = AppFileHelper.getDataCachePath(context);
			// The whole array is written as one JSON string, so the file holds the raw server
			// data, not parsed beans.
			FileTool.writeToSd(mayKnownArry.toString(), path, FRIEND_MAY_KNOWN_JSON_FILE_NAME, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<FriendMayKnownEntity> getCachedFriendMayKnownJSON(Context context) {
		try {
			String path = AppFileHelper.getDataCachePath(context);
			// When readFromSD returns null, or the text is not a JSON array, the method returns
			// null; an empty array yields an empty list.
			byte out[] = FileTool.readFromSD(path, FRIEND_MAY_KNOWN_JSON_FILE_NAME);
			if (out != null) {
				String result = new String(out);
				JSONArray jsonArray = new JSONArray(result);
				ArrayList<FriendMayKnownEntity> mayKnownList = new ArrayList<FriendMayKnownEntity>();
				parserFriendMayKnownData(jsonArray, mayKnownList);
				return mayKnownList;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析服务器返回的好友可能知道的人的JSONArray，并将其转化成POJO
	 * @param friendArray 包含好友信息的JSONArray
	 * @param mayKnownList 用于保存解析结果的集合
	 */
	public static void parserFriendMayKnownData(JSONArray friendArray, ArrayList<FriendMayKnownEntity> mayKnownList) {
		for (int i = 0; i < friendArray.length(); i++) {
			try {
				FriendMayKnownEntity fmk = new FriendMayKnownEntity();
				fmk.setUserId(Long.parseLong(friendArray.getJSONObject(i).getString("userId")));
				fmk.setName(friendArray.getJSONObject(i).getString("realname"));
				fmk.setAvatar(friendArray.getJSONObject(i).getString("avatar"));
				fmk.setDesc(friendArray.getJSONObject(i).getString("desc"));
				mayKnownList.add(fmk);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Declared to return Object, but the value is always the ArrayList of FriendMayKnownEntity
	 * built here, empty when DataList is null.
	 */
	public static Object handlerFriendMayKnownResult(Context context, HttpResult result, boolean isRefresh) {
		JSONArray friendArray = result.DataList;
		ArrayList<FriendMayKnownEntity> mayKnownList = new ArrayList<FriendMayKnownEntity>();
		if (friendArray != null) {
			// Only a refresh replaces the cache, so loading later pages leaves the cached first
			// page intact.
			if (isRefresh) {
				cacheFriendMayKnownData(context, friendArray);
			}
			parserFriendMayKnownData(friendArray, mayKnownList);
		}

		return mayKnownList;
	}

	/**
	 * The near persons of the last first page, or null when there is no valid cache.
	 */
	public static ArrayList<NearPersonEntity> getCachedNearPersonJSON(Context context) {
		try {
			byte out[] = FileTool.readFromSD(AppFileHelper.getDataCachePath(context), NEAR_PERSON_JSON_FILE_NAME);
			if (out != null) {
				ArrayList<NearPersonEntity> list = new ArrayList<NearPersonEntity>();
				parserNearPersonData(new JSONArray(new String(out)), list);
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void parserNearPersonData(JSONArray dataList, ArrayList<NearPersonEntity> list) {
		for (int i = 0; i < dataList.length(); i++) {
			try {
				NearPersonEntity nearPersonEntity = new NearPersonEntity();
				// Unlike the other lists, userId is parsed as an int; an id beyond the int range
				// fails and drops the person.
				nearPersonEntity.setUserId(Integer.parseInt(dataList.getJSONObject(i).getString("userId")));
				nearPersonEntity.setName(dataList.getJSONObject(i).getString("realName"));
				nearPersonEntity.setAvatar(dataList.getJSONObject(i).getString("avatar"));
				// gender uses optInt, so a missing or non-numeric gender gives 0 instead of
				// dropping the entry.
				nearPersonEntity.setGender(dataList.getJSONObject(i).optInt("gender"));
				nearPersonEntity.setDistance(dataList.getJSONObject(i).getString("distance"));
				list.add(nearPersonEntity);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Like the may-know list: a first page (isRefresh) also replaces the cache file.
	 */
	public static ArrayList<NearPersonEntity> handlerNearPersonListResult(Context context, HttpResult result, boolean isRefresh) {
		ArrayList<NearPersonEntity> list = new ArrayList<NearPersonEntity>();
		if (result.DataList != null) {
			if (isRefresh) {
				try {
					// A failed cache write is printed and parsing still goes on.
					FileTool.writeToSd(result.DataList.toString(), AppFileHelper.getDataCachePath(context), NEAR_PERSON_JSON_FILE_NAME, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			parserNearPersonData(result.DataList, list);
		}
		return list;
	}
}
