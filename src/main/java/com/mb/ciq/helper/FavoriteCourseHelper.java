/*
 * Keeps a local copy of the user's favourite course suits up to date by incremental sync, and
 * sends requests to add or remove one. syncFavoriteCourseData asks the server for changes since
 * the saved update time and hands the response to the caller's callback. handlerFavoriteCourseData
 * turns such a response into entities, adds category names from the local category table and
 * stores them. It then moves the saved update time to the server's time, which the next sync
 * sends.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.mb.ciq.db.daohelper.user.FavoriteCourseDaoHelper;
import com.mb.ciq.db.entities.user.CategoryEntity;
import com.mb.ciq.db.entities.user.FavoriteCourseSetEntity;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteCourseHelper
{
    public static void syncFavoriteCourseData(Context mContext, UserConfigUtil config, IHttpRequestCallback callback)
    {
        // The saved time is an int from the user config, and it only moves forward in
        // handlerFavoriteCourseData.
        int lastUpdateTime=config.getLastUpdateFavoriteCourseTime();

        RequestParams params = new RequestParams();
        params.put("updateTime",lastUpdateTime);

        MBAsyncHttpClient.getInstance().get(mContext, WebApi.Favorite.getFavoriteCourseList(), params, callback);
    }

    /**
     * Returns null when the response has no DataList, and the saved time stays the same. Otherwise
     * it returns the list, which may be empty, and moves the saved time to ServerTime even when
     * some items failed. An item whose JSON cannot be read is printed and skipped.
     */
    public static ArrayList<FavoriteCourseSetEntity> handlerFavoriteCourseData(Context mContext,UserConfigUtil config,
                                                                               HttpResult result)
    {
        ArrayList<FavoriteCourseSetEntity> list = null;
        JSONArray jsonArray=result.DataList;
        if (jsonArray!=null)
        {
            list=new ArrayList<>();
            for (int i=0;i<jsonArray.length();i++)
            {
                try
                {
                    FavoriteCourseSetEntity entity=new FavoriteCourseSetEntity();
                    JSONObject jsonObject=jsonArray.getJSONObject(i);

                    entity.setId(JSONUtils.getLong(jsonObject,"id"));
                    entity.setTitle(JSONUtils.getString(jsonObject,"title"));
                    entity.setThumb(JSONUtils.getString(jsonObject,"thumb"));

                    int categoryId = JSONUtils.getInt(jsonObject,"categoryId");
                    // A new DAO helper is made and the local category table is queried once for
                    // each item.
                    CategoryEntityDaoHelper categoryDaoHelper = new CategoryEntityDaoHelper(mContext);
                    CategoryEntity categoryEntity = categoryDaoHelper.getDataById(categoryId);

                    // Both a missing category and a null name are stored as "", so the category
                    // field is never null.
                    if (categoryEntity!=null)
                    {
                        String categoryName=categoryEntity.getName();
                        if (categoryName==null) categoryName="";
                        entity.setCategory(categoryName);
                    } else
                    {
                        entity.setCategory("");
                    }

                    entity.setCategoryId(categoryId);
                    entity.setSortId(JSONUtils.getInt(jsonObject,"sortId"));
                    entity.setStatus(JSONUtils.getInt(jsonObject,"status"));
                    entity.setUpdateTime(JSONUtils.getInt(jsonObject,"updateTime"));

                    list.add(entity);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // Writes to the database only when at least one item was parsed.
            if (list.size()>0)
            {
                FavoriteCourseDaoHelper helper = new FavoriteCourseDaoHelper(mContext);
                helper.addData(list);
            }
            config.setLastUpdateFavoriteCourseTime(result.ServerTime);
        }
        return list;
    }


	/**
	 * Sends the suit id as courseSuitId in a GET request. The local favourites table is not
	 * changed here; the result goes to the callback.
	 */
	public static void addFavoriteCourse(Context mContext, long id, IHttpRequestCallback callback)
	{
		RequestParams params = new RequestParams();
		params.put("courseSuitId", id);
		MBAsyncHttpClient.getInstance().get(mContext, WebApi.Favorite.getAddFavoriteCourse(),params, callback);
	}

	public static void removeFavoriteCourse(Context mContext, long id, IHttpRequestCallback callback)
	{
		RequestParams params = new RequestParams();
		params.put("courseSuitId", id);
		MBAsyncHttpClient.getInstance().get(mContext, WebApi.Favorite.getDeleteFavoriteCourse(),params, callback);
	}

}
