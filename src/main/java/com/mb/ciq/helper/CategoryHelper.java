/*
 * Syncs two kinds of course categories into the local database incrementally. Each request sends
 * the per-user time of the last sync as updateTime. Each handler parses the response, tags every
 * row with a type (0 for regular categories, 1 for zone categories) and writes the rows. It then
 * stores the response's ServerTime as the new sync time. The zone handler first deletes all type-1
 * rows, so its response replaces them fully. The regular handler only adds rows.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.mb.ciq.db.entities.user.CategoryEntity;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryHelper {
	public static RequestHandle syncCategoryDataFromNet(Context context, final UserConfigUtil userConfigUtil, IHttpRequestCallback requestCallback) {
		// The time comes from the user config and is sent as a decimal string parameter.
		int lastUpdateTime = userConfigUtil.getLastUpdateCategoryTime();
		RequestParams requestParams = new RequestParams();
		requestParams.add("updateTime", "" + lastUpdateTime);
		return MBAsyncHttpClient.getInstance().get(context, WebApi.CourseSet.getCategoryList(), requestParams, requestCallback);
	}

	public static void handlerCategoryListResult(Context context, UserConfigUtil userConfigUtil, HttpResult httpResult) {

		// parseCategoryJson iterates DataList directly, so it must be present on the response
		// passed here.
		ArrayList<CategoryEntity> categoryEntityArrayList = parseCategoryJson(httpResult.DataList, 0);
		CategoryEntityDaoHelper daoHelper = new CategoryEntityDaoHelper(context);
		daoHelper.addData(categoryEntityArrayList);
		// The sync time is stored only after the database write returns. If that write throws, the
		// next request asks for the same range again.
		userConfigUtil.setLastUpdateCategotyTime(httpResult.ServerTime);
	}

	/**
	 * 同步空中课堂类别数据，与本地数据库同步实现
	 */
	public static RequestHandle syncZoneCategoryData(Context context, final UserConfigUtil userConfigUtil, IHttpRequestCallback requestCallback) {
		int lastUpdateTime = userConfigUtil.getLastUpdateZoneCategoryTime();
		RequestParams requestParams = new RequestParams();
		requestParams.add("updateTime", "" + lastUpdateTime);
		return MBAsyncHttpClient.getInstance().get(context, WebApi.CourseSet.getZoneCategoryList(), requestParams, requestCallback);
	}

	public static void handlerZoneCategoryListResult(Context context, UserConfigUtil userConfigUtil, HttpResult httpResult) {
		JSONArray ja = httpResult.DataList;
		ArrayList<CategoryEntity> categoryEntityArrayList = parseCategoryJson(ja, 1);
		CategoryEntityDaoHelper daoHelper = new CategoryEntityDaoHelper(context);
		// Deleting first means zone categories that are absent from this response disappear
		// locally.
		daoHelper.deleteCategoryByType(1);
		daoHelper.addData(categoryEntityArrayList);
		userConfigUtil.setLastUpdateZoneCategotyTime(httpResult.ServerTime);
	}

	private static ArrayList<CategoryEntity> parseCategoryJson(JSONArray ja, int categoryType) {
		ArrayList<CategoryEntity> categoryEntityArrayList = new ArrayList<CategoryEntity>();
		// An element with any of the eight fields missing or of the wrong type is logged and
		// skipped, and the other elements are still kept.
		for (int i = 0; i < ja.length(); i++) {
			try {
				CategoryEntity categoryEntity = new CategoryEntity();
				JSONObject jo = (JSONObject) ja.get(i);
				categoryEntity.setCategoryId(jo.getInt("categoryId"));
				categoryEntity.setName(jo.getString("name"));
				categoryEntity.setParentId(jo.getLong("parentId"));
				categoryEntity.setSortId(jo.getInt("sortId"));
				categoryEntity.setLabel(jo.getInt("label"));
				categoryEntity.setColor(jo.getString("color"));
				categoryEntity.setStatus(jo.getInt("status"));
				categoryEntity.setIsPk(jo.getInt("isPk"));
				categoryEntity.setCategoryType(categoryType);
				categoryEntityArrayList.add(categoryEntity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return categoryEntityArrayList;
	}

}
