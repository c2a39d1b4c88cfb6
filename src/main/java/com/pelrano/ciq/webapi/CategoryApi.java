/*
 * Syncs two kinds of categories that share one local table and are told apart by categoryType: 0
 * for the getCategoryList data and 1 for the getZoneCategoryList data. Each kind has a request
 * method that sends the last stored sync time. Its handler parses the response, replaces every row
 * of that type and stores the server time as the new sync time. Both handlers share
 * parseCategoryJson, which only tags each entity with the type it is given.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CategoryEntity;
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

/**
 * 请求分类数据。包括请求公司分类特长列表、能人馆分类列表
 *
 */
public class CategoryApi {
    /**
     * 请求分类 列表并回调接口
     */
    public static void syncCategoryDataFromNet(Context context, SyncDataTimeConfigUtil syncDataTimeConfig,
                                               IHttpRequestCallback callback) {
        // The time is sent as a string, and it changes only after handlerCategoryListResult has
        // stored a response.
        int lastSyncCategoryTime = syncDataTimeConfig.getLastUpdateCategoryTime();
        Map<String, Object> map = new HashMap<>();
        map.put("updateTime", lastSyncCategoryTime + "");
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getCategoryList(), map, callback);
    }

    /***
     * 保存分类数据并更新同步时间
     */
    public static void handlerCategoryListResult(Context context, SyncDataTimeConfigUtil dateTime, HttpResult httpResult) {
        // Every type-0 row is deleted before inserting, so the local set becomes exactly this
        // response; rows of type 1 are left alone.
        ArrayList<CategoryEntity> categoryEntities = parseCategoryJson(httpResult.DataList, 0);
        CategoryEntityDaoHelper categoryEntityDaoHelper = new CategoryEntityDaoHelper(context);
        categoryEntityDaoHelper.deleteCategoryByType(0);
        categoryEntityDaoHelper.addData(categoryEntities);
        // Written only after the rows are saved, so an exception earlier keeps the previous sync
        // time.
        dateTime.setLastUpdateCategotyTime(httpResult.ServerTime);
    }

    /***
     * 同步能人馆分类
     *
     * @param context
     * @param syncDataTimeConfig
     * @param callback
     */
    public static void syncZoneCategoryData(Context context, SyncDataTimeConfigUtil syncDataTimeConfig,
                                            IHttpRequestCallback callback) {
        int updateTime = syncDataTimeConfig.getLastUpdateZoneCategoryTime();
        Map<String, Object> map = new HashMap<>();
        map.put("updateTime", updateTime + "");
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getZoneCategoryList(), map, callback);
    }

    /**
     * 解析能人馆类别列表
     *
     * @param context
     * @param dateTime
     * @param httpResult
     */
    public static void handlerZoneCategoryListResult(Context context, SyncDataTimeConfigUtil dateTime, HttpResult httpResult) {
        ArrayList<CategoryEntity> zoneCategoryEntities = parseCategoryJson(httpResult.DataList, 1);
        CategoryEntityDaoHelper categoryEntityDaoHelper = new CategoryEntityDaoHelper(context);
        categoryEntityDaoHelper.deleteCategoryByType(1);
        categoryEntityDaoHelper.addData(zoneCategoryEntities);
        dateTime.setLastUpdateZoneCategotyTime(httpResult.ServerTime);
    }


    /***
     * 解析分类数据
     *
     * @param array
     * @param accquirementType
     * @return
     */
    public static ArrayList<CategoryEntity> parseCategoryJson(JSONArray array, int accquirementType) {
        ArrayList<CategoryEntity> categoryEntities = new ArrayList<CategoryEntity>();
        for (int i = 0; i < array.length(); i++) {
            try {
                CategoryEntity bean = new CategoryEntity();
                JSONObject item = (JSONObject) array.get(i);
                bean.setCategoryId(item.getInt("categoryId"));
                bean.setName(item.getString("name"));
                bean.setParentId(item.getLong("parentId"));
                bean.setSortId(item.getInt("sortId"));
                bean.setLabel(item.getInt("label"));
                bean.setColor(item.getString("color"));
                bean.setStatus(item.getInt("status"));
                bean.setIsPk(item.getInt("isPk"));
                bean.setCategoryType(accquirementType);
                categoryEntities.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return categoryEntities;
    }
}
