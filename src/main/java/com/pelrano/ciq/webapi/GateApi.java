/*
 * Fetches topics, the maps of a topic or the recommended maps, the gates of a map and the
 * questions of a gate, each through GET on the shared MBAsyncHttpClient, and uploads a score
 * entity as JSON. The handler methods turn the callback's HttpResult into entity lists and skip
 * any entry whose parse throws JSONException. Topic and gate lists come from DataList, while maps
 * come from a mapList array inside the Data object.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.google.gson.Gson;
import com.pelrano.ciq.bean.AdvanceGateEntity;
import com.pelrano.ciq.bean.AdvanceGateScoreSaveEntity;
import com.pelrano.ciq.bean.AdvanceMapEntity;
import com.pelrano.ciq.bean.GateTopicEntity;
import com.pelrano.ciq.utils.JSONUtils;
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
 * 闯关南海相关操作接口
 * 
 */
public class GateApi {

	/**
	 * 获得闯关南海-话题列表
	 * */

	public static RequestHandle getTopicList(Context context,
			IHttpRequestCallback callback) {
		return MBAsyncHttpClient.getInstance().get(context,
				MBApiInterface.Advance.getTopicList(), null, callback);
	}

	/**
	 * 处理话题列表数据结果
	 * */
	public static ArrayList<GateTopicEntity> handlerTopicListResult(
			HttpResult httpResult) {
		// DataList may be null, and that is handled by the loop condition below.
		JSONArray ja = httpResult.DataList;

		ArrayList<GateTopicEntity> gateTopicEntities = new ArrayList<GateTopicEntity>();
		;
		// Putting the null check in the loop condition means a missing list yields an empty result
		// instead of an exception.
		for (int i = 0; ja != null && i < ja.length(); i++) {
			try {
				GateTopicEntity topicEntity = new GateTopicEntity();
				JSONObject jo = (JSONObject) ja.get(i);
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
	 * 获取对应话题的地图关卡列表
	 * */
	public static RequestHandle getMapList(Context context, int topicId,
			int page, int pageSize, IHttpRequestCallback requestCallback) {
		// The three ints are sent as decimal text, so topicId 3, page 1 and pageSize 10 give
		// topicId=3, page=1 and pageSize=10.
		RequestParams requestParams = new RequestParams();
		requestParams.add("topicId", "" + topicId);
		requestParams.add("page", "" + page);
		requestParams.add("pageSize", "" + pageSize);

		MBAsyncHttpClient httpClient = MBAsyncHttpClient.getInstance();
		return httpClient.get(context, MBApiInterface.Advance.getMapList(),
				requestParams, requestCallback);
	}

	/**
	 * 获取推荐地图关卡列表
	 * */
	public static RequestHandle getRecommendMapList(Context context,
			int page, int pageSize, IHttpRequestCallback callback) {
		// This takes no topicId, so the recommended maps are not tied to one topic in the request.
		RequestParams requestParams = new RequestParams();
		requestParams.add("page", "" + page);
		requestParams.add("pageSize", "" + pageSize);
		MBAsyncHttpClient httpClient = MBAsyncHttpClient.getInstance();
		return httpClient.get(context, MBApiInterface.Advance.getRecommendMapList(),
				requestParams, callback);
	}

	/**
	 * 处理关卡地图列表数据结果
	 * */
	public static ArrayList<AdvanceMapEntity> handlerMapList(
			HttpResult httpResult, int topicId) {		
		ArrayList<AdvanceMapEntity> gateMapEntities = new ArrayList<AdvanceMapEntity>();
		// Maps are nested under the "mapList" key of the Data object, not in DataList, and if this
		// yields null the result is an empty list.
		JSONArray mapJa = JSONUtils.getJSONArray(httpResult.Data, "mapList");

		if (mapJa != null) {
			for (int index = 0; index < mapJa.length(); index++) {
				try {
					AdvanceMapEntity mapEntity = new AdvanceMapEntity();
					JSONObject mapJo = mapJa.getJSONObject(index);

					mapEntity.setMapId(JSONUtils.getInt(mapJo, "mapId"));
					mapEntity.setName(JSONUtils.getString(mapJo, "name"));
					mapEntity.setThumb(JSONUtils.getString(mapJo, "thumb"));
					mapEntity
							.setTotalStars(JSONUtils.getInt(mapJo, "totalStars"));
					mapEntity.setUserStars(JSONUtils.getInt(mapJo, "userStars"));
					mapEntity.setSortId(JSONUtils.getInt(mapJo, "sortId"));
					mapEntity.setIsRecommend(JSONUtils.getInt(mapJo, "isRecommend"));
					mapEntity.setEnableCert(JSONUtils.getInt(mapJo, "enableCert"));
					
					// A topicId of -1 keeps each entry's own topicId from the JSON. Any other
					// value overrides it, so topicId 5 puts 5 on every map even if an entry says
					// 7.
					if(topicId==-1){
						mapEntity.setTopicId(JSONUtils.getInt(mapJo, "topicId"));
					}else{
						mapEntity.setTopicId(topicId);
					}

					gateMapEntities.add(mapEntity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return gateMapEntities;
	}

	/**
	 * 获取地图下的关卡列表
	 * */

	public static RequestHandle getGateList(Context context, int mapId,
			int topicId, IHttpRequestCallback requestCallback) {
		RequestParams requestParams = new RequestParams();
		// Both ids are sent, so the server identifies the map by topicId and mapId together.
		requestParams.add("topicId", "" + topicId);
		requestParams.add("mapId", "" + mapId);

		MBAsyncHttpClient httpClient = MBAsyncHttpClient.getInstance();
		return httpClient.get(context, MBApiInterface.Advance.getGateList(),
				requestParams, requestCallback);
	}

	/**
	 * 处理获取地图下的关卡列表数据结果
	 * */
	public static ArrayList<AdvanceGateEntity> handlerGateListResult(
			HttpResult httpResult) {
		// When DataList is null, the check below returns an empty list.
		JSONArray jsonArray = httpResult.DataList;

		ArrayList<AdvanceGateEntity> gateEntities = new ArrayList<AdvanceGateEntity>();
		;

		if (jsonArray != null) {
			for (int index = 0; index < jsonArray.length(); index++) {
				try {
					AdvanceGateEntity gateEntity = new AdvanceGateEntity();
					// A JSONException here, or from any field read below, discards this gate and
					// keeps the rest.
					JSONObject jsonObject = jsonArray.getJSONObject(index);

					gateEntity.setMapGateId(JSONUtils.getInt(jsonObject,
							"mapGateId"));
					gateEntity.setLevel(JSONUtils.getInt(jsonObject, "level"));
					gateEntity.setQuestionCount(JSONUtils.getInt(jsonObject,
							"questionCount"));
					gateEntity.setStars(JSONUtils.getInt(jsonObject, "stars"));
					gateEntity.setScore(JSONUtils.getInt(jsonObject, "score"));
					gateEntity.setGateNo(JSONUtils.getInt(jsonObject, "gateNo"));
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
	 * 获取对应关卡的试题数据
	 * */
	public static RequestHandle getQuestions(Context context, int mapId,
			int mapGateId, int level, int questionCount, int spendType,
			IHttpRequestCallback requestCallback) {
		// All five ints are sent as decimal text, and spendType is passed through unchanged.
		RequestParams requestParams = new RequestParams();
		requestParams.add("mapId", "" + mapId);
		requestParams.add("mapGateId", "" + mapGateId);
		requestParams.add("level", "" + level);
		requestParams.add("questionCount", "" + questionCount);
		requestParams.add("spendType", "" + spendType);

		MBAsyncHttpClient httpClient = MBAsyncHttpClient.getInstance();
		return httpClient.get(context,
				MBApiInterface.Advance.getQuestionList(), requestParams,
				requestCallback);
	}

	/*-----------------------------------------------------------*/
	/*
	 * 成绩保存部分
	 */

	/**
	 * 上传闯关数据的分数
	 * */

	public static RequestHandle uploadAnswerData(Context context,
			AdvanceGateScoreSaveEntity saveEntity,
			IHttpRequestCallback requestCallback) {

		// Gson serializes the entity's fields into one JSON string. That string becomes the
		// request body through postGzip, not through form parameters.
		Gson gs = new Gson();
		String strParam = gs.toJson(saveEntity);

		MBAsyncHttpClient httpClient = MBAsyncHttpClient.getInstance();
		return httpClient.postGzip(context,
				MBApiInterface.Advance.getSendAnswerData(), strParam,
				requestCallback);
	}
}
