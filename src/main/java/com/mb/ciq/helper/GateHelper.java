/*
 * Wraps the level-challenge endpoints: topic list, map lists, gate list, question fetch and answer
 * upload. Request methods send GET parameters, or a JSON body for answers, through the shared
 * MBAsyncHttpClient and return a cancellable RequestHandle. Parser methods turn an HttpResult into
 * entity lists, dropping any element that throws JSONException. The ids each parser fills
 * (topicId, mapId, mapGateId, level) match the parameters of the later requests.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.entities.AdvanceGateEntity;
import com.mb.ciq.entities.AdvanceGateScoreSaveEntity;
import com.mb.ciq.entities.AdvanceMapEntity;
import com.mb.ciq.entities.GateTopicEntity;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GateHelper {
	/**
	 * 获取闯关专题列表
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static RequestHandle getTopicList(Context context, IHttpRequestCallback callback) {
		// No parameters are needed, so null is passed as the parameter set.
		return MBAsyncHttpClient.getInstance().get(context, WebApi.Advance.getTopicList(), null, callback);
	}

	/**
	 * 处理获取闯关专题列表返回结果
	 * 
	 * @param httpResult
	 * @return
	 */
	public static ArrayList<GateTopicEntity> handlerTopicListResult(HttpResult httpResult) {
		JSONArray ja = httpResult.DataList;
		ArrayList<GateTopicEntity> gateTopicEntities = new ArrayList<GateTopicEntity>();
		// A null DataList gives an empty list. An element that is not a JSONObject throws
		// ClassCastException, which is not caught by the JSONException handler.
		for (int i = 0; ja != null && i < ja.length(); i++) {
			try {
				GateTopicEntity topicEntity = new GateTopicEntity();
				JSONObject jo = (JSONObject) ja.get(i);
				// Values are read through JSONUtils helpers. Only a JSONException skips the entry,
				// and its stack trace is printed.
				topicEntity.setName(JSONUtils.getString(jo, "name"));
				topicEntity.setSortId(JSONUtils.getInt(jo, "sortId"));
				topicEntity.setThumb(JSONUtils.getString(jo, "thumb"));
				topicEntity.setTopicId(JSONUtils.getInt(jo, "topicId"));
				gateTopicEntities.add(topicEntity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gateTopicEntities;
	}

	/**
	 * 获取地图闯关列表
	 * 
	 * @param context
	 * @param topicId
	 * @param page
	 * @param pageSize
	 * @param requestCallback
	 * @return
	 */
	public static RequestHandle getMapList(Context context, int topicId, int page, int pageSize,
			IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		params.add("topicId", "" + topicId);
		params.add("page", "" + page);
		params.add("pageSize", "" + pageSize);
		// These lists use GET, so the parameters travel in the query string rather than a form
		// body as in FriendsHelper.
		return MBAsyncHttpClient.getInstance().get(context, WebApi.Advance.getMapList(), params, requestCallback);
	}

	/**
	 * 获取推荐地图闯关
	 * 
	 * @param context
	 * @param page
	 * @param pageSize
	 * @param callback
	 * @return
	 */
	public static RequestHandle getRecommendMapList(Context context, int page, int pageSize,
			IHttpRequestCallback callback) {
		RequestParams params = new RequestParams();
		params.add("page", "" + page);
		params.add("pageSize", "" + pageSize);
		// No topicId is sent, so each map's topic must come from its own JSON entry.
		return MBAsyncHttpClient.getInstance().get(context, WebApi.Advance.getRecommendMapList(), params, callback);
	}

	/**
	 * 处理地图闯关列表结果
	 * 
	 * @param httpResult
	 * @param topicId
	 * @return
	 */
	public static ArrayList<AdvanceMapEntity> handlerMapList(HttpResult httpResult, int topicId) {
		ArrayList<AdvanceMapEntity> gateMapEntities = new ArrayList<AdvanceMapEntity>();
		// The map array sits under mapList inside Data. If it is absent, an empty list is
		// returned.
		JSONArray mapJa = JSONUtils.getJSONArray(httpResult.Data, "mapList");
		if (mapJa != null) {
			for (int index = 0; index < mapJa.length(); index++) {
				try {
					AdvanceMapEntity mapEntity = new AdvanceMapEntity();
					// An element that is not an object makes getJSONObject throw JSONException,
					// and only that map is skipped.
					JSONObject mapJo = mapJa.getJSONObject(index);
					mapEntity.setMapId(JSONUtils.getInt(mapJo, "mapId"));
					mapEntity.setName(JSONUtils.getString(mapJo, "name"));
					mapEntity.setThumb(JSONUtils.getString(mapJo, "thumb"));
					mapEntity.setTotalStars(JSONUtils.getInt(mapJo, "totalStars"));
					mapEntity.setUserStars(JSONUtils.getInt(mapJo, "userStars"));
					mapEntity.setSortId(JSONUtils.getInt(mapJo, "sortId"));
					mapEntity.setIsRecommend(JSONUtils.getInt(mapJo, "isRecommend"));
					mapEntity.setEnableCert(JSONUtils.getInt(mapJo, "enableCert"));
					// With -1, each map's topicId is read from its JSON. Any other value, for
					// example 7, stamps every map with 7 whatever the JSON says.
					if (topicId == -1)
						mapEntity.setTopicId(JSONUtils.getInt(mapJo, "topicId"));
					else
						mapEntity.setTopicId(topicId);
					gateMapEntities.add(mapEntity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return gateMapEntities;
	}

	/**
	 * 获取关卡列表
	 * 
	 * @param context
	 * @param mapId
	 * @param topicId
	 * @param requestCallback
	 * @return
	 */
	public static RequestHandle getGateList(Context context, int mapId, int topicId,
			IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		params.add("topicId", "" + topicId);
		params.add("mapId", "" + mapId);
		return MBAsyncHttpClient.getInstance().get(context, WebApi.Advance.getGateList(), params, requestCallback);
	}

	/**
	 * 处理关卡列表结果
	 * 
	 * @param httpResult
	 * @return
	 */
	public static ArrayList<AdvanceGateEntity> handlerGateListResult(HttpResult httpResult) {
		// Gates come from the top-level DataList. A null DataList gives an empty list.
		JSONArray jsonArray = httpResult.DataList;
		ArrayList<AdvanceGateEntity> gateEntities = new ArrayList<AdvanceGateEntity>();
		if (jsonArray != null) {
			for (int index = 0; index < jsonArray.length(); index++) {
				try {
					AdvanceGateEntity gateEntity = new AdvanceGateEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(index);
					gateEntity.setMapGateId(JSONUtils.getInt(jsonObject, "mapGateId"));
					gateEntity.setLevel(JSONUtils.getInt(jsonObject, "level"));
					gateEntity.setQuestionCount(JSONUtils.getInt(jsonObject, "questionCount"));
					gateEntity.setStars(JSONUtils.getInt(jsonObject, "stars"));
					gateEntity.setScore(JSONUtils.getInt(jsonObject, "score"));
					gateEntity.setGateNo(JSONUtils.getInt(jsonObject, "gateNo"));
					// updateTime is read as an int like the other gate fields.
					gateEntity.setUpdateTime(JSONUtils.getInt(jsonObject, "updateTime"));
					gateEntities.add(gateEntity);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return gateEntities;
	}

	/**
	 * 获取问题
	 * 
	 * @param context
	 * @param mapId
	 * @param mapGateId
	 * @param level
	 * @param questionCount
	 * @param spendType
	 * @param requestCallback
	 * @return
	 */
	public static RequestHandle getQuestions(Context context, int mapId, int mapGateId, int level, int questionCount,
			int spendType, IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		params.add("mapId", "" + mapId);
		params.add("mapGateId", "" + mapGateId);
		params.add("level", "" + level);
		params.add("questionCount", "" + questionCount);
		// spendType is sent as given alongside the map, gate, level and question count that pick
		// the questions.
		params.add("spendType", "" + spendType);
		return MBAsyncHttpClient.getInstance().get(context, WebApi.Advance.getQuestionList(), params, requestCallback);
	}

	/**
	 * 提交答案
	 * 
	 * @param context
	 * @param dataEntity
	 * @param requestCallback
	 */
	public static RequestHandle uploadAnswerData(Context context, AdvanceGateScoreSaveEntity dataEntity,
			IHttpRequestCallback requestCallback) {
		// Gson serializes the entity's fields into a JSON string. postGzip then sends it as the
		// body instead of form parameters.
		String jsonBody = new Gson().toJson(dataEntity);
		return MBAsyncHttpClient.getInstance().postGzip(context, WebApi.Advance.getSendAnswerData(), jsonBody,
				requestCallback);
	}
}
