/*
 * Wraps the achievement endpoints of MBHttpClient and turns their HttpResult payloads into local
 * entities. Catalogue sync is incremental: syncAchievement sends the last stored sync time, and
 * handlerAchievementData saves the parsed rows and stores the server time as the next cursor. The
 * user's own list replaces the local table, while a friend's list is only parsed and never stored.
 * saveAchievement sends a post whose outcome is only logged.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.db.daohelper.user.AchievementDaoHelper;
import com.pelrano.ciq.db.daohelper.user.UserAchievementDaoHelper;
import com.pelrano.ciq.db.entities.user.AchievementDbEntity;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementApi {

	/**
	 * The stored sync time is sent as a string updateTime parameter. It changes only when
	 * handlerAchievementData processes a response.
	 */
	public static void syncAchievement(Context context, IHttpRequestCallback callBack) {
		SyncDataTimeConfigUtil syncUtil = new SyncDataTimeConfigUtil(context);
		long time = syncUtil.getLastUpdateAchievementTime();
		Map<String, Object> map = new HashMap<>();
		map.put("updateTime", time + "");
		MBHttpClient.getInstance().asyncGet(context, MBApiInterface.Achievement.getAchievementList(), map, callBack);
	}

	/**
	 * An element that throws JSONException is skipped with a logged stack trace, so the result can
	 * be shorter than DataList. On a null or empty DataList it returns at once, leaving the
	 * database and the sync time unchanged.
	 */
	public static ArrayList<AchievementDbEntity> handlerAchievementData(Context context, HttpResult result) {
		ArrayList<AchievementDbEntity> entities = new ArrayList<>();
		JSONArray dataList = result.DataList;
		if (dataList == null || dataList.length() <= 0) return entities;
		for (int i = 0; i < result.DataList.length(); i++) {
			try {
				AchievementDbEntity dbEntity = new AchievementDbEntity();
				JSONObject data = result.DataList.getJSONObject(i);
				dbEntity.setId(JSONUtils.getLong(data, "id"));
				dbEntity.setName(JSONUtils.getString(data, "name"));
				dbEntity.setType(JSONUtils.getInt(data, "type"));
				dbEntity.setDimension(JSONUtils.getInt(data, "dimension"));
				dbEntity.setThumb(JSONUtils.getString(data, "thumb"));
				dbEntity.setCondition(JSONUtils.getLong(data, "condition"));
				dbEntity.setGold(JSONUtils.getInt(data, "gold"));
				dbEntity.setPoint(JSONUtils.getInt(data, "point"));
				dbEntity.setDiamond(JSONUtils.getInt(data, "diamond"));
				dbEntity.setExperience(JSONUtils.getInt(data, "experience"));
				dbEntity.setUpdateTime(JSONUtils.getInt(data, "updateTime"));
				dbEntity.setStatus(JSONUtils.getInt(data, "status"));
				dbEntity.setRemark(JSONUtils.getString(data, "remark"));
				dbEntity.setSortId(JSONUtils.getInt(data, "sortId"));
				dbEntity.setTypeName(JSONUtils.getString(data, "typeName"));
				entities.add(dbEntity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Rows are added without clearing the table first, so handling of repeated ids is left to
		// AchievementDaoHelper.addData.
		AchievementDaoHelper helper = new AchievementDaoHelper(context);
		helper.addData(entities);
		SyncDataTimeConfigUtil syncUtil = new SyncDataTimeConfigUtil(context);
		// The server time, not the local clock, becomes the next cursor, and it is stored only
		// after the rows are saved.
		syncUtil.setLastUpdateAchievementTime(result.ServerTime);

		return entities;
	}

	/**
	 * onPreSuccess returns null, so onSuccess receives no parsed object. Both outcomes are only
	 * logged with the id, so the caller gets no result.
	 */
	public static void saveAchievement(Context context, final long achievementId, String objectValue) {
		Map<String, Object> map = new HashMap<>();
		map.put("achievementId", achievementId + "");
		map.put("objectValue", objectValue);
		MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Achievement.getSaveAchievement(), map, new HttpRequestCallback() {
			@Override
			public Object onPreSuccess(HttpResult result) {
				return null;
			}

			@Override
			public void onSuccess(Object obj) {
				LogUtil.d("ACHIEVEMENT_UPLOAD", "Success ,id = " + achievementId + " ;");
			}

			@Override
			public void onFailure(int status, String msg) {
				LogUtil.d("ACHIEVEMENT_UPLOAD", "Failed ,id = " + achievementId + " ; status = " + status + " ; msg = " + msg);
			}
		});
	}

	/**
	 * Passes -1, which the overload takes to mean that no userId parameter is sent.
	 */
	public static void getUserAchievements(Context context, IHttpRequestCallback callBack) {
		getUserAchievements(context, -1, callBack);
	}

	public static void getUserAchievements(Context context, int userId, IHttpRequestCallback callBack) {
		Map<String, Object> map = new HashMap<>();
		if (userId != -1) {
			map.put("userId", userId);
		}
		MBHttpClient.getInstance().asyncGet(context, MBApiInterface.Achievement.getUserAchievementList(), map, callBack);
	}

	/**
	 * Replaces the local user-achievement table with the response. A DataList that is present but
	 * empty clears the table, while a null DataList leaves it untouched. Only id and updateTime
	 * are kept for each entry.
	 */
	public static ArrayList<UserAchievementEntity> handlerMineAchievementsData(Context context, HttpResult result) {
		ArrayList<UserAchievementEntity> entities = new ArrayList<>();
		JSONArray dataList = result.DataList;
		if (dataList == null || dataList.length() <= 0) {
			if (dataList != null) new UserAchievementDaoHelper(context).deleteAllAchievement();
			return entities;
		}
		for (int i = 0; i < result.DataList.length(); i++) {
			try {
				UserAchievementEntity dbEntity = new UserAchievementEntity();
				JSONObject data = result.DataList.getJSONObject(i);
				dbEntity.setAchievementId(JSONUtils.getLong(data, "id"));
				dbEntity.setUpdateTime(JSONUtils.getInt(data, "updateTime"));
				entities.add(dbEntity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		UserAchievementDaoHelper helper = new UserAchievementDaoHelper(context);
		// Deleting before adding makes the table mirror this response, so entries that failed to
		// parse are also missing locally.
		helper.deleteAllAchievement();
		helper.addAllAchievement(entities);

		return entities;
	}

	/**
	 * Parses the same way as handlerMineAchievementsData but writes nothing to the database, so
	 * another user's list never overwrites local rows.
	 */
	public static ArrayList<UserAchievementEntity> handlerFriendAchievementsData(Context context, HttpResult result) {
		ArrayList<UserAchievementEntity> entities = new ArrayList<>();
		JSONArray dataList = result.DataList;
		if (dataList == null || dataList.length() <= 0) return entities;
		for (int i = 0; i < result.DataList.length(); i++) {
			try {
				UserAchievementEntity dbEntity = new UserAchievementEntity();
				JSONObject data = result.DataList.getJSONObject(i);
				dbEntity.setAchievementId(JSONUtils.getLong(data, "id"));
				dbEntity.setUpdateTime(JSONUtils.getInt(data, "updateTime"));
				entities.add(dbEntity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return entities;
	}
}
