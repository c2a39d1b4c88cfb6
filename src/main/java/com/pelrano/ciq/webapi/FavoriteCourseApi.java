/*
 * Wraps the favorite-course web calls: adding or removing one course set, removing several at
 * once, and an incremental sync of the favorites list. After a sync response arrives,
 * handlerFavoriteCourseData turns the returned JSON array into FavoriteCourseSetEntity objects and
 * resolves each category id to a name from the local category table. It then saves every entity
 * and records the server time as the new sync mark. SyncDataTimeConfigUtil links the two sync
 * steps: syncFavoriteCourseData reads the mark and the handler advances it.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.FavoriteCourseDaoHelper;
import com.pelrano.ciq.db.entities.user.CategoryEntity;
import com.pelrano.ciq.db.entities.user.FavoriteCourseSetEntity;
import com.pelrano.ciq.utils.JSONUtils;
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
 * 收藏课程API
 */

public class FavoriteCourseApi {

    /**
     * The course id goes to the add endpoint under the key courseSuitId, and the outcome is
     * reported only through requestCallback.
     */
    public static void addFavoriteCourse(Context context, long courseId, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courseSuitId", courseId);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.CourseV2.getAddFavoriteCourse(), params, requestCallback);
    }

    /**
     * Same parameter shape as adding, posted to the delete endpoint instead.
     */
    public static void removeFavoriteCourse(Context context, long courseId, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courseSuitId", courseId);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.CourseV2.getDeleteFavoriteCourse(), params, requestCallback);
    }

    /**
     * The stored favorite-course time is sent as updateTime; it only moves forward once
     * handlerFavoriteCourseData processes a response.
     */
    public static void syncFavoriteCourseData(Context context, SyncDataTimeConfigUtil config, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("updateTime", config.getLastUpdateFavoriteCourseTime());
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getFavoriteCourseList(), params, callback);
    }

    public static ArrayList<FavoriteCourseSetEntity> handlerFavoriteCourseData(Context mContext, SyncDataTimeConfigUtil config,
                                                                               HttpResult result)
    {
        // Stays null when the response has no DataList; then nothing is saved and the sync mark is
        // not advanced, so callers must accept a null result.
        ArrayList<FavoriteCourseSetEntity> list = null;
        JSONArray jsonArray=result.DataList;
        if (jsonArray!=null)
        {
            list=new ArrayList<>();
            for (int i=0;i<jsonArray.length();i++)
            {
                // A JSONException while reading one element drops just that entry; the remaining
                // elements are still parsed and added.
                try
                {
                    FavoriteCourseSetEntity entity=new FavoriteCourseSetEntity();
                    JSONObject jsonObject=jsonArray.getJSONObject(i);

                    entity.setId(JSONUtils.getLong(jsonObject,"id"));
                    entity.setTitle(JSONUtils.getString(jsonObject,"title"));
                    entity.setThumb(JSONUtils.getString(jsonObject,"thumb"));

                    int categoryId = JSONUtils.getInt(jsonObject,"categoryId");
                    // A helper is created per element; an unknown categoryId or a null name both
                    // leave the category as an empty string, never null.
                    CategoryEntityDaoHelper categoryDaoHelper = new CategoryEntityDaoHelper(mContext);
                    CategoryEntity categoryEntity = categoryDaoHelper.getDataById(categoryId);

                    if (categoryEntity!=null)
                    {
                        String categoryName=categoryEntity.getName();
                        if (categoryName==null) categoryName="";
                        entity.setCategory(categoryName);
                    } else
                    {
                        entity.setCategory("");
                    }

                    entity.setSortId(JSONUtils.getInt(jsonObject,"sortId"));
                    entity.setStatus(JSONUtils.getInt(jsonObject,"status"));
                    entity.setUpdateTime(JSONUtils.getLong(jsonObject,"updateTime"));

                    list.add(entity);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // Saving happens only after the whole array is parsed, one addData call per entity,
            // and runs even when the list is empty.
            FavoriteCourseDaoHelper helper = new FavoriteCourseDaoHelper(mContext);
            for (FavoriteCourseSetEntity entity : list) helper.addData(entity);
            // The mark uses the response's ServerTime rather than the device clock, so the next
            // updateTime is on the server's time base.
            config.setLastUpdateFavoriteCourseTime(result.ServerTime);
        }
        return list;
    }

    /** courseListIds: the course sets' ids as a JSON array, e.g. [3,8]. */
    public static void removeMultiFavoriteCourse(Context context, String courseListIds, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Unlike the single removal, the ids go as one string under the plural key courseSuitIds
        // to the batch delete endpoint.
        params.put("courseSuitIds", courseListIds);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.CourseV2.getBatchDeleteUserFav(), params, requestCallback);
    }
}
