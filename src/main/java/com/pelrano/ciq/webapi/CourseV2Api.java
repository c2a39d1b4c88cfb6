/*
 * Static helpers that send course-center requests through the shared MBHttpClient instance and
 * turn the returned HttpResult into course beans. The request methods return nothing and hand the
 * response to the caller's IHttpRequestCallback. Separate handle/handler methods take an
 * HttpResult and parse its Data object or DataList array. For the home recommend, preview and
 * favorite lists, the handle method first writes the raw DataList to a file in the data cache
 * directory. A matching getCached method reads that file back through the same parser, so the last
 * good response can be shown without a network call. The class keeps no state apart from the three
 * cache file names.
 */
package com.pelrano.ciq.webapi;

import android.app.Activity;
import android.content.Context;

import com.pelrano.ciq.bean.courseV2.CourseDetailBean;
import com.pelrano.ciq.bean.courseV2.CourseDetailSubBean;
import com.pelrano.ciq.bean.courseV2.CourseListEntity;
import com.pelrano.ciq.bean.courseV2.CourseListPageEntity;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.file.FileTool;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseV2Api {

    /**
     * Each cache file name links a cacheX method to its getCachedX method, and both resolve it
     * under AppFileHelper.getDataCachePath. Renaming one leaves any file already written under the
     * old name unread.
     */
    public static final String COURSE_HOME_RECOMMAND = "course_home_recommand.json";
    public static final String COURSE_HOME_PREVIEW = "course_home_preview.json";
    public static final String COURSE_HOME_FAV = "course_home_fav.json";

    /**
     * @param type:0-推荐,1-最新
     * @param pageNum
     * @param pageSize
     * @param httpRequestCallback
     */
    public static void getCourseByType(Context context, int type, int pageNum, int pageSize, IHttpRequestCallback httpRequestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // Only types 0 and 1 send a request. For any other value nothing is sent and the callback
        // is never invoked, so the caller would wait for a reply that does not come.
        if (type == 0) {//推荐列表
            MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getCourseRecommandList(), params, httpRequestCallback);
        } else if (type == 1) {//最新列表
            MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getCourseLatestList(), params, httpRequestCallback);
        }
    }

    /**
     * 课程中心二级页
     * @param context
     * @param parentCategoryId
     * @param categoryId
     * @param pageNum
     * @param pageSize
     * @param httpRequestCallback
     */
    public static void getCourseListPage(Context context, long parentCategoryId, long categoryId, int pageNum, int pageSize,
            IHttpRequestCallback httpRequestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The category ids are sent as strings built with + "", for example 12 becomes "12". The
        // page values go in as Integer objects.
        params.put("parentCategoryId", parentCategoryId+"");
        params.put("categoryId", categoryId+"");
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getCourseSuitList(), params, httpRequestCallback);
    }

    /**
     * Builds a page from Data. The context argument is not read. Each courseSuitList element
     * becomes a CourseListEntity holding only id, title and cover.
     */
    public static Object handlerCourseListPageResult(Activity context, HttpResult httpResult) {
        JSONObject jonObject = httpResult.Data;
        CourseListPageEntity mCourseListPageEntity = new CourseListPageEntity();
        mCourseListPageEntity.setPageNum(JSONUtils.getInt(jonObject, "pageNum"));
        mCourseListPageEntity.setPageSize(JSONUtils.getInt(jonObject, "pageSize"));

        JSONArray courseSuitList = JSONUtils.getJSONArray(jonObject, "courseSuitList");
        // If courseSuitList is absent, setCourseSuitList is never called and the entity keeps its
        // own default list. A present but empty array instead gives an empty list.
        if (courseSuitList!=null) {
            ArrayList<CourseListEntity> list = new ArrayList<>();
            for (int i=0;i<courseSuitList.length();i++){
                // A bad element is logged and skipped, and the rest are kept. For example, 5
                // elements where the 3rd is not an object give a list of 4.
                try {
                    CourseListEntity mCourseListEntity = new CourseListEntity();
                    JSONObject jsonObject = courseSuitList.getJSONObject(i);
                    mCourseListEntity.setId(JSONUtils.getString(jsonObject,"id"));
                    mCourseListEntity.setTitle(JSONUtils.getString(jsonObject, "title"));
                    mCourseListEntity.setCover(JSONUtils.getString(jsonObject, "cover"));
                    list.add(mCourseListEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mCourseListPageEntity.setCourseSuitList(list);
        }
        return mCourseListPageEntity;
    }

    public static void getHomeRecommandList(Context context, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<>();
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getHomeRecommandList(), params, requestCallback);
    }

    /**
     * If DataList is null, the result is an empty list and the existing cache file is left
     * untouched, so getCachedHomeRecommandData still returns the previous data.
     */
    public static ArrayList<CourseListEntity> handleHomeRecommandList(Context context, HttpResult httpResult) {
        JSONArray jsonArray = httpResult.DataList;
        ArrayList<CourseListEntity> items = new ArrayList<CourseListEntity>();
        if (jsonArray != null) {
            // The cache is written before parsing and from the raw array. It therefore also holds
            // elements the parser would skip, and the same entries are dropped again when the
            // cache is read.
            cacheHomeRecommandData(context, jsonArray);
            parserHomeRecommandList(jsonArray, items);
        }
        return items;
    }

    /**
     * Appends to the caller's list without clearing it. Elements that fail to parse are dropped
     * silently, with nothing logged. The live path and the cached path both use this method, so
     * both yield entities with the same fields.
     */
    public static void parserHomeRecommandList(JSONArray jsonArray, ArrayList<CourseListEntity> items) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CourseListEntity entity = new CourseListEntity();
                entity.setId(JSONUtils.getString(jsonObject, "id"));
                entity.setCover(JSONUtils.getString(jsonObject, "cover"));
                entity.setTitle(JSONUtils.getString(jsonObject, "title"));
                items.add(entity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A write failure is only printed. The caller still parses and returns the fresh list, but the
     * cache then keeps its older contents.
     */
    public static void cacheHomeRecommandData(Context context, JSONArray jsonArray) {
        try {
            FileTool.writeToSd(jsonArray.toString(), AppFileHelper.getDataCachePath(context), COURSE_HOME_RECOMMAND, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null. A missing file (null bytes), unreadable content or invalid JSON all give
     * an empty list, because every exception is caught.
     */
    public static ArrayList<CourseListEntity> getCachedHomeRecommandData(Context context) {
        ArrayList<CourseListEntity> items = new ArrayList<CourseListEntity>();
        try {
            byte[] data = FileTool.readFromSD(AppFileHelper.getDataCachePath(context), COURSE_HOME_RECOMMAND);
            if (data != null) {
                // new String(byte[]) decodes with the platform default charset, which is then used
                // to read the text that cacheHomeRecommandData wrote.
                String content = new String(data);
                JSONArray jsonArray = new JSONArray(content);
                parserHomeRecommandList(jsonArray, items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public static void getHomePreviewList(Context context, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<>();
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getHomePreviewList(), params, requestCallback);
    }

    /**
     * Same flow as handleHomeRecommandList, but uses the preview cache file: a null DataList gives
     * an empty list and leaves the cache unchanged.
     */
    public static ArrayList<CourseListEntity> handleHomePreviewList(Context context, HttpResult httpResult) {
        JSONArray jsonArray = httpResult.DataList;
        ArrayList<CourseListEntity> items = new ArrayList<CourseListEntity>();
        if (jsonArray != null) {
            cacheHomePreviewData(context, jsonArray);
            parserHomePreviewList(jsonArray, items);
        }
        return items;
    }

    /**
     * The parsing is identical to parserHomeRecommandList. It is kept separate, so a field change
     * has to be made in all three home parsers.
     */
    public static void parserHomePreviewList(JSONArray jsonArray, ArrayList<CourseListEntity> items) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CourseListEntity entity = new CourseListEntity();
                entity.setId(JSONUtils.getString(jsonObject, "id"));
                entity.setCover(JSONUtils.getString(jsonObject, "cover"));
                entity.setTitle(JSONUtils.getString(jsonObject, "title"));
                items.add(entity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes to COURSE_HOME_PREVIEW. A failure is printed and otherwise ignored.
     */
    public static void cacheHomePreviewData(Context context, JSONArray jsonArray) {
        try {
            FileTool.writeToSd(jsonArray.toString(), AppFileHelper.getDataCachePath(context), COURSE_HOME_PREVIEW, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the preview cache. It returns an empty list, never null, on a missing file or bad
     * JSON.
     */
    public static ArrayList<CourseListEntity> getCachedHomePreviewData(Context context) {
        ArrayList<CourseListEntity> items = new ArrayList<CourseListEntity>();
        try {
            byte[] data = FileTool.readFromSD(AppFileHelper.getDataCachePath(context), COURSE_HOME_PREVIEW);
            if (data != null) {
                String content = new String(data);
                JSONArray jsonArray = new JSONArray(content);
                parserHomePreviewList(jsonArray, items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The zone id is sent under the key categoryId. A null zoneId becomes the string "null"
     * through + "".
     */
    public static void getHomeZoneList(Context context, String zoneId, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("categoryId", zoneId + "");
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getHomeZoneList(), params, requestCallback);
    }

    /**
     * Unlike the other home lists, zone results are neither cached nor restorable. A null DataList
     * gives an empty list, and bad elements are dropped silently.
     */
    public static ArrayList<CourseListEntity> handleHomeZoneList(HttpResult httpResult) {
        JSONArray jsonArray = httpResult.DataList;
        ArrayList<CourseListEntity> items = new ArrayList<CourseListEntity>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CourseListEntity entity = new CourseListEntity();
                    entity.setId(JSONUtils.getString(jsonObject, "id"));
                    entity.setCover(JSONUtils.getString(jsonObject, "cover"));
                    entity.setTitle(JSONUtils.getString(jsonObject, "title"));
                    items.add(entity);
                } catch (Exception e) {
                }
            }
        }
        return items;
    }

    public static void getHomeFavList(Context context, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<>();
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getHomeFavList(), params, requestCallback);
    }

    /**
     * Same flow as the recommend list, but stores the raw favorites array in COURSE_HOME_FAV
     * before parsing.
     */
    public static ArrayList<CourseListEntity> handleHomeFavList(Context context, HttpResult httpResult) {
        JSONArray jsonArray = httpResult.DataList;
        ArrayList<CourseListEntity> items = new ArrayList<CourseListEntity>();
        if (jsonArray != null) {
            cacheHomeFavData(context, jsonArray);
            parserHomeFavList(jsonArray, items);
        }
        return items;
    }

    /**
     * Same id, cover and title mapping as the other home parsers. It appends to the given list and
     * silently skips elements that fail.
     */
    public static void parserHomeFavList(JSONArray jsonArray, ArrayList<CourseListEntity> items) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CourseListEntity entity = new CourseListEntity();
                entity.setId(JSONUtils.getString(jsonObject, "id"));
                entity.setCover(JSONUtils.getString(jsonObject, "cover"));
                entity.setTitle(JSONUtils.getString(jsonObject, "title"));
                items.add(entity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A write failure is printed only, and the previously cached favorites stay on disk.
     */
    public static void cacheHomeFavData(Context context, JSONArray jsonArray) {
        try {
            FileTool.writeToSd(jsonArray.toString(), AppFileHelper.getDataCachePath(context), COURSE_HOME_FAV, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the favorites cache. A missing file or invalid JSON gives an empty list.
     */
    public static ArrayList<CourseListEntity> getCachedHomeFavData(Context context) {
        ArrayList<CourseListEntity> items = new ArrayList<CourseListEntity>();
        try {
            byte[] data = FileTool.readFromSD(AppFileHelper.getDataCachePath(context), COURSE_HOME_FAV);
            if (data != null) {
                String content = new String(data);
                JSONArray jsonArray = new JSONArray(content);
                parserHomeFavList(jsonArray, items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public static void getCourseDetail(Context context, String courseSuitId, IHttpRequestCallback httpRequestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courseSuitId", courseSuitId);
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getCourseDetail(), params, httpRequestCallback);
    }

    /**
     * The thumb comes from the "cover" key, and the category from "categoryName".
     */
    public static CourseDetailBean handlerCourseDetailData(HttpResult httpResult){
        CourseDetailBean courseDetailBean = new CourseDetailBean();
        JSONObject jsonObject = httpResult.Data;

        courseDetailBean.setId(JSONUtils.getString(jsonObject,"id"));
        courseDetailBean.setTitle(JSONUtils.getString(jsonObject,"title"));
        courseDetailBean.setThumb(JSONUtils.getString(jsonObject, "cover"));
        // The two flags are true only when the value equals 1, and a missing key counts as 0. For
        // example, isFavorite 1 gives true, while 0, 2 or absent give false.
        courseDetailBean.setZone(JSONUtils.getInt(jsonObject,"isZoneCategory",0)==1);
        courseDetailBean.setDescription(JSONUtils.getString(jsonObject,"description"));
        courseDetailBean.setFav(JSONUtils.getInt(jsonObject,"isFavorite",0)==1);
        courseDetailBean.setCategory(JSONUtils.getString(jsonObject,"categoryName"));

        JSONArray courseList = JSONUtils.getJSONArray(jsonObject,"courseList");
        if (courseList != null) {
            // One CourseDetailSubBean is created per array index and passed to
            // setCourseDetailSubBean. Whether each call adds or replaces depends on
            // CourseDetailBean.
            for (int i=0;i< courseList.length();i++){
                CourseDetailSubBean item = new CourseDetailSubBean();
                try {
                    JSONObject bean = courseList.getJSONObject(i);
                    item.setId(JSONUtils.getString(bean,"id"));
                    item.setTitle(JSONUtils.getString(bean,"title"));
                    item.setThumb(JSONUtils.getString(bean,"thumb"));
                    item.setItemType(JSONUtils.getInt(bean,"courseType",0));
                    // Keeps the whole element JSONObject on the item, so callers can read fields
                    // beyond the four mapped here.
                    item.setContent(bean);
                } catch (Exception e) {
                }
                // This call is outside the try block, so an index that fails to parse still passes
                // an item. It carries only the fields set before the exception, or none if
                // getJSONObject failed.
                courseDetailBean.setCourseDetailSubBean(item);
            }
        }
        return courseDetailBean;
    }

    public static void getCourseFavList(Context context, int pageNum, int pageSize, IHttpRequestCallback httpRequestCallback){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);

        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getCourseFavList(), params, httpRequestCallback);
    }

    /**
     * Same parsing as handlerCourseListPageResult, without a context. A missing courseSuitList
     * leaves the page's list unset, and bad elements are logged and skipped.
     */
    public static CourseListPageEntity handleCourseFavList(HttpResult httpResult){
        JSONObject jonObject = httpResult.Data;
        CourseListPageEntity mCourseListPageEntity = new CourseListPageEntity();
        mCourseListPageEntity.setPageNum(JSONUtils.getInt(jonObject, "pageNum"));
        mCourseListPageEntity.setPageSize(JSONUtils.getInt(jonObject, "pageSize"));

        JSONArray courseSuitList = JSONUtils.getJSONArray(jonObject, "courseSuitList");
        if (courseSuitList!=null) {
            ArrayList<CourseListEntity> list = new ArrayList<CourseListEntity>();
            for (int i=0;i<courseSuitList.length();i++){
                try {
                    CourseListEntity mCourseListEntity = new CourseListEntity();
                    JSONObject jsonObject = courseSuitList.getJSONObject(i);
                    mCourseListEntity.setId(JSONUtils.getString(jsonObject,"id"));
                    mCourseListEntity.setTitle(JSONUtils.getString(jsonObject, "title"));
                    mCourseListEntity.setCover(JSONUtils.getString(jsonObject, "cover"));
                    list.add(mCourseListEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mCourseListPageEntity.setCourseSuitList(list);
        }
        return mCourseListPageEntity;
    }

    /**
     * Posts the id string unchanged under courseSuitIds. This is the same endpoint and key that
     * FavoriteCourseApi.removeMultiFavoriteCourse uses.
     */
    public static void batchDeleteUserFav(Context context, String suitId, IHttpRequestCallback httpRequestCallback){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courseSuitIds", suitId);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.CourseV2.getBatchDeleteUserFav(), params, httpRequestCallback);
    }

    /**
     * 获取课件的标题
     * @param context
     * @param courseId
     * @param httpRequestCallback
     */
    public static void getCourseWareInfo(Context context, String courseId, IHttpRequestCallback httpRequestCallback){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courseId", courseId);
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getCourseWareInfo(), params, httpRequestCallback);
    }

    /**
     * Passes "" as the fallback for a missing title in Data.
     */
    public static String handleCourseWareInfo(HttpResult httpResult){
        return JSONUtils.getString(httpResult.Data, "title","");
    }
}
